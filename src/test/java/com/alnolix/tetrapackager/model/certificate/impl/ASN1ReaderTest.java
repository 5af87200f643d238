/*
 * Feeds the reader a stream holding an indefinite-length sequence followed by a separate element,
 * then checks the tree it builds and that each read stops exactly where its element ends.
 */
package com.alnolix.tetrapackager.model.certificate.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

/**
 * Context-specific [0] elements, empty or of indefinite length, inside a sequence.
 */
class ASN1ReaderTest {

	@Test
	void readsEmptyAndIndefiniteContextZeroAsElements() throws Exception {
		byte[] der = { 0x30, (byte) 0x80, (byte) 0xA0, 0x00, (byte) 0xA0, (byte) 0x80, 0x02, 0x01, 0x05, 0x00, 0x00, 0x00, 0x00,
				0x02, 0x01, 0x07 };
		ByteArrayInputStream stream = new ByteArrayInputStream(der);
		IASN1Element sequence = new ASN1Reader().read(stream);
		assertEquals(2, sequence.getChildren().length);
		assertEquals(0, sequence.getChildren()[0].getChildren().length);
		assertEquals(2, sequence.getChildren()[1].getChildren()[0].getType());
		// This second read only returns type 2 if the first one consumed the end-of-contents
		// markers and nothing past them; available 0 then shows no byte is left over.
		assertEquals(2, new ASN1Reader().read(stream).getType());
		assertEquals(0, stream.available());
	}
}
