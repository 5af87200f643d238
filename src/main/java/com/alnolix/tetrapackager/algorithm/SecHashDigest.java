/*
 * Splits a byte stream into fixed-size segments and hashes each one with a wrapped MessageDigest.
 * A length-plus-hash record is added to a buffer as soon as a segment fills. digest then closes
 * any partial last segment, returns all records and resets. The wrapped digest always holds
 * exactly the bytes of the current segment, so nothing else may update it while this instance is
 * in use.
 */
package com.alnolix.tetrapackager.algorithm;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

/**
 * Segmented hash used in the package hashes files.<br>
 * The data is cut into segments of {@code blockLength} bytes (the last one may be shorter) and
 * each segment is hashed with the wrapped digest. {@link #digest()} returns one record per
 * segment, in order: the segment length on 2 bytes, little-endian, then the segment hash (64
 * bytes with SHA-512, so 66-byte records). No data gives no record. The digest is then reset.
 */
public class SecHashDigest extends MessageDigest {

	private final MessageDigest digest;

	private final int blockLength;

	/**
	 * Bytes of the current segment hashed so far.
	 */
	private int segmentLength = 0;

	private final ByteArrayOutputStream records = new ByteArrayOutputStream();

	/**
	 * @param digest the digest applied to each segment
	 * @param blockLength the segment length in bytes, at most 65535
	 */
	public SecHashDigest(MessageDigest digest, int blockLength) {
		super("SecHash-" + digest.getAlgorithm());
		this.digest = digest;
		this.blockLength = blockLength;
	}

	@Override
	protected void engineUpdate(byte input) {
		engineUpdate(new byte[] { input }, 0, 1);
	}

	@Override
	protected void engineUpdate(byte[] input, int offset, int len) {
		while (len > 0) {
			// Takes no more than still fits in the current segment: with blockLength 4096 and 100
			// bytes already in it, an update of 8102 bytes is split into 3996, then 4096, then 10.
			int n = Math.min(len, blockLength - segmentLength);
			digest.update(input, offset, n);
			segmentLength += n;
			offset += n;
			len -= n;
			if (segmentLength == blockLength) {
				endSegment();
			}
		}
	}

	private void endSegment() {
		// Low byte first: a full 4096-byte segment length is written as 0x00, 0x10.
		records.write(segmentLength & 0xFF);
		records.write((segmentLength >> 8) & 0xFF);
		// Calling digest() on the wrapped digest also resets it, ready for the next segment.
		records.writeBytes(digest.digest());
		segmentLength = 0;
	}

	@Override
	protected byte[] engineDigest() {
		// Only a non-empty partial segment gets a record, so input that is an exact multiple of
		// blockLength ends without an empty record.
		if (segmentLength > 0) {
			endSegment();
		}
		byte[] result = records.toByteArray();
		engineReset();
		return result;
	}

	@Override
	protected void engineReset() {
		// Also discards a partly hashed segment, so a reset instance starts clean.
		digest.reset();
		segmentLength = 0;
		records.reset();
	}
}
