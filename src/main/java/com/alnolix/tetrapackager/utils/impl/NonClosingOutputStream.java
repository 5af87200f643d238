/*
 * Passes writes straight to the wrapped stream and turns close into a flush, so a writer that
 * closes its stream when done leaves the outer stream usable for more writes.
 */
package com.alnolix.tetrapackager.utils.impl;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream whose {@link #close()} only flushes, leaving the wrapped stream open. A nested tar
 * can then write its end blocks without closing the outer stream.
 */
public class NonClosingOutputStream extends FilterOutputStream {

	public NonClosingOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Sends the block in one call rather than through FilterOutputStream's per-byte loop.
		out.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		flush();
	}
}
