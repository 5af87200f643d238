/*
 * Builds a descriptor as fixed-width ASCII text plus a hex hash, checks that the default builder
 * reads each field from its offset and writes the identical bytes back, and that single-byte edits
 * either set a flag or make the reader throw a given message.
 */
package com.alnolix.tetrapackager.model.componentlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alnolix.tetrapackager.Fixtures;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.exception.UnexpectedFormatException;
import com.alnolix.tetrapackager.internal.utils.HexUtils;

import org.junit.jupiter.api.Test;

/**
 * The 224-byte "0101" component descriptor.
 */
class DescriptorBuilderTest {

	private final IDescriptorBuilder builder = DescriptorBuilderFactory.INSTANCE.getDefaultBuilder();

	/** A descriptor as the reader builds it from the fixed-offset text. */
	private byte[] written() {
		// The text is 8 + 8 + 7 + 15 + 4 + 16 + 70 + 32 = 160 characters, and the 32-byte hash
		// adds 64 hex characters, for 224 in all; the characters at offsets 58 and 59, right after
		// the family field, are the zip and crc check flags.
		String text = String.format("01010000        0200002%-15s1234%-16s01BEEF0000040400000000000000000000000000000000000000000000000000000000%-32s",
				"MYLIB.T3L", "PAYFAM", "");
		return (text + HexUtils.toHexString(Fixtures.random(32))).getBytes();
	}

	@Test
	void readsAndWritesTheSameBytes() {
		byte[] bytes = written();
		IComponentDescriptor desc = builder.read(bytes);
		assertEquals(ComponentType.LIBRARY, desc.getComponentType());
		assertEquals("MYLIB", desc.getComponentName());
		assertEquals(2, desc.getSchemesCount());
		assertEquals(0x1234, desc.getApplicationType());
		assertEquals("PAYFAM", desc.getApplicationFamily());
		assertFalse(desc.getZippedFlag());
		assertTrue(desc.getCrcCheckFlag());
		assertEquals(0xBEEF, desc.getCrc());
		assertEquals(0x404, desc.getUnzippedCodeSize());
		// Fixtures.random must give the same bytes for the same length, since the expected hash
		// comes from a second call.
		assertArrayEquals(Fixtures.random(32), desc.getHash());
		assertArrayEquals(bytes, builder.write(desc));
		// Offset 112 lies in the zero run after the unzipped size, so only the ciphered code flag
		// changes.
		bytes[112] = '1';
		assertTrue(builder.read(bytes).getCipheredCodeFlag());
	}

	@Test
	void refusesOtherDescriptors() {
		// Being one byte short of 224 is reported as a length error.
		TetraPackagerException e = assertThrows(TetraPackagerException.class, () -> builder.read(new byte[223]));
		assertEquals("Invalid descriptor length.", e.getMessage());
		byte[] bytes = written();
		// Offset 3 is the last digit of the version, turning 0101 into 0102.
		bytes[3] = '2';
		e = assertThrows(UnexpectedFormatException.class, () -> builder.read(bytes));
		assertEquals("Unsupported component descriptor version \"0102\". Expected \"0101\".", e.getMessage());
		byte[] zipped = written();
		zipped[58] = '2';
		e = assertThrows(UnexpectedFormatException.class, () -> builder.read(zipped));
		assertEquals("Invalid component zip flag.", e.getMessage());
		byte[] crc = written();
		crc[59] = 'x';
		e = assertThrows(UnexpectedFormatException.class, () -> builder.read(crc));
		assertEquals("Invalid component crc check flag.", e.getMessage());
	}
}
