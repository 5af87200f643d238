/*
 * Checks that Version reads a six-digit MMmmpp string into major, minor and patch and writes it
 * back, and that it throws UnexpectedFormatException for null, wrong-length, non-digit or signed
 * text and for a part outside 0 to 99.
 */
package com.alnolix.tetrapackager.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alnolix.tetrapackager.exception.UnexpectedFormatException;

import org.junit.jupiter.api.Test;

class VersionTest {

	@Test
	void parsesAndFormatsMMmmpp() {
		Version version = new Version("091002");
		assertEquals(9, version.getMajor());
		assertEquals(10, version.getMinor());
		assertEquals(2, version.getPatch());
		assertEquals("091002", version.toString());
		// Each part is zero-padded to two digits, so 99, 0, 7 gives 990007.
		assertEquals("990007", new Version(99, 0, 7).toString());
	}

	@Test
	void refusesOtherForms() {
		for (String text : new String[] { null, "01020", "0102030", "01020a", "+10203" }) {
			assertThrows(UnexpectedFormatException.class, () -> new Version(text), text);
		}
		assertThrows(UnexpectedFormatException.class, () -> new Version(100, 0, 0));
		assertThrows(UnexpectedFormatException.class, () -> new Version(0, 0, -1));
	}
}
