/*
 * Wraps a stream and adds to a running total on every byte or block written, so callers can read
 * the offset reached so far.
 */
package com.alnolix.tetrapackager.utils.impl;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream counting the bytes written through it.
 */
public class CountingOutputStream extends FilterOutputStream {

	private long count = 0;

	public CountingOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		count++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Passes the block on in one call instead of FilterOutputStream's byte-by-byte loop; count
		// grows by len only after the write returns, so a failed write adds nothing.
		out.write(b, off, len);
		count += len;
	}

	/**
	 * @return the number of bytes written so far
	 */
	public long getCount() {
		return count;
	}
}
