/*
 * Computes a bitwise CRC-16 one byte at a time: each update folds bytes into the running crc
 * field, and digest returns it as two bytes and restores the initial value, so one instance can
 * checksum several inputs in turn.
 */
package com.alnolix.tetrapackager.algorithm;

import java.security.MessageDigest;

/**
 * 16-bit CRC as a {@link MessageDigest}: CRC-16/CCITT-FALSE, polynomial 0x1021, initial value
 * 0xFFFF, no reflection and no final XOR (check value 0x29B1 for "123456789").<br>
 * {@link #digest()} returns the CRC as two bytes, high byte first, and resets the digest.
 */
public class Crc16Digest extends MessageDigest {

	private static final int POLYNOMIAL = 0x1021;

	private static final int INITIAL_VALUE = 0xFFFF;

	private int crc = INITIAL_VALUE;

	public Crc16Digest() {
		super("CRC-16");
	}

	@Override
	protected void engineUpdate(byte input) {
		// The byte goes into the top 8 bits of the 16-bit register, so the eight shifts below move
		// each of its bits out through bit 15.
		crc ^= (input & 0xFF) << 8;
		for (int i = 0; i < 8; i++) {
			if ((crc & 0x8000) != 0) {
				// The mask drops the bit shifted past bit 15: 0xFFFF shifted left gives 0x1FFFE,
				// and only 0xFFFE is kept.
				crc = ((crc << 1) ^ POLYNOMIAL) & 0xFFFF;
			} else {
				crc = (crc << 1) & 0xFFFF;
			}
		}
	}

	@Override
	protected void engineUpdate(byte[] input, int offset, int len) {
		for (int i = offset; i < offset + len; i++) {
			engineUpdate(input[i]);
		}
	}

	@Override
	protected byte[] engineDigest() {
		// The cast to byte keeps only the low 8 bits, so a crc of 0x29B1 gives the bytes 0x29 then
		// 0xB1.
		byte[] result = new byte[] { (byte) (crc >> 8), (byte) crc };
		engineReset();
		return result;
	}

	@Override
	protected void engineReset() {
		crc = INITIAL_VALUE;
	}

	@Override
	protected int engineGetDigestLength() {
		return 2;
	}
}
