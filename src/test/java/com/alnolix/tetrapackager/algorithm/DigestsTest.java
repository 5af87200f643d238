/*
 * Checks both digests against independent results. The CRC is compared with the known check value
 * of its algorithm, and the segmented hash with SHA-512 computed directly on each segment.
 */
package com.alnolix.tetrapackager.algorithm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alnolix.tetrapackager.Fixtures;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DigestsTest {

	@Test
	void crc16HasTheCcittFalseCheckValueAndResets() {
		Crc16Digest crc = new Crc16Digest();
		byte[] check = "123456789".getBytes();
		// Splitting the input over two calls checks that the running CRC carries over between
		// updates.
		crc.update(check, 0, 4);
		crc.update(check, 4, 5);
		assertArrayEquals(new byte[] { 0x29, (byte) 0xB1 }, crc.digest());
		// Getting the same value again shows that the first digest() reset the CRC to its initial
		// value.
		assertArrayEquals(new byte[] { 0x29, (byte) 0xB1 }, crc.digest(check));
	}

	@Test
	void secHashGivesOneRecordPerSegment() throws Exception {
		// 2*4096+10 bytes give two full segments and a 10-byte third one, hence three 66-byte
		// records.
		byte[] data = Fixtures.random(2 * 4096 + 10);
		SecHashDigest digest = new SecHashDigest(MessageDigest.getInstance("SHA-512"), 4096);
		digest.update(data, 0, 100);
		digest.update(data, 100, data.length - 100);
		ByteBuffer records = ByteBuffer.wrap(digest.digest()).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(3 * 66, records.remaining());
		for (int start : new int[] { 0, 4096, 8192 }) {
			int length = Math.min(4096, data.length - start);
			assertEquals(length, records.getShort());
			byte[] hash = new byte[64];
			records.get(hash);
			assertArrayEquals(Fixtures.sha("SHA-512", Arrays.copyOfRange(data, start, start + length)), hash);
		}
		// After the reset, a single byte yields exactly one record.
		assertEquals(66, digest.digest(new byte[] { 1 }).length);
	}
}
