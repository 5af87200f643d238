/*
 * Builds trusted sub-component files byte by byte, reads them back through TetraPackager and
 * checks the decoded descriptor, ESSP fields and certificates, packs one into a trusted component
 * and reads it again, and checks the errors for malformed ESSP records, a truncated file and a
 * component whose type disagrees with its file extension.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import static com.alnolix.tetrapackager.Fixtures.concat;
import static com.alnolix.tetrapackager.Fixtures.file;
import static com.alnolix.tetrapackager.Fixtures.random;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alnolix.tetrapackager.Fixtures;
import com.alnolix.tetrapackager.TetraPackager;
import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.exception.UnexpectedFormatException;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.componentlevel.IESSPContent;
import com.alnolix.tetrapackager.model.componentlevel.ITrustedComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.ITrustedSubComponent;
import com.alnolix.tetrapackager.model.componentlevel.TrustedComponentType;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Trusted sub-components, ESSP content and component type checks, read through TetraPackager.
 */
class ComponentReadersTest {

	@TempDir
	File dir;

	/** A 160-byte "0101" trusted header, the code, then the signatures and certificates. */
	private static byte[] trusted(int type, byte[] code, boolean dual) throws Exception {
		// Header text is 4 + 1 + 5 + 6 + 1 + 7 + 5 × 8 + 32 = 96 characters, and the 64-byte hash
		// brings it to 160; the type takes one digit, so only 0 to 9 fit, and the first hex field
		// is the code length, read back as the unzipped code size.
		String header = String.format("0101%d%05d%s0%7s%08X%08X%08X%08X%08X%-32s", type, 42, "010203", "",
				code.length, 0, 0, 0, 0, "FRIENDLY");
		return concat(header.getBytes(StandardCharsets.US_ASCII), random(64), code, Fixtures.signatures(dual));
	}

	private static byte[] tlv(String tag, byte[] value) {
		// Each record is a four-character ASCII tag, a little-endian four-byte value length, then
		// the value; a longer tag would overflow the buffer.
		ByteBuffer buffer = ByteBuffer.allocate(8 + value.length).order(ByteOrder.LITTLE_ENDIAN);
		return buffer.put(tag.getBytes(StandardCharsets.US_ASCII)).putInt(value.length).put(value).array();
	}

	private ITrustedSubComponent readEssp(byte[]... records) throws Exception {
		// The records become the code of a type 4 file with a single signature set.
		File file = file(dir, "x.S3E", trusted(4, concat(records), false));
		return (ITrustedSubComponent) TetraPackager.readSubComponent(file);
	}

	@Test
	void readsTrustedSubComponentsAndTrustedComponent() throws Exception {
		byte[] s3a = trusted(1, random(100), true);
		ITrustedSubComponent app = (ITrustedSubComponent) TetraPackager.readSubComponent(file(dir, "app.S3A", s3a));
		ITrustedComponentDescriptor desc = app.getDescriptor();
		assertEquals(TrustedComponentType.Application, desc.getType());
		assertEquals(42, desc.getId());
		assertEquals("010203", desc.getVersion().toString());
		assertEquals(100, desc.getUnzippedCodeSize());
		assertEquals("FRIENDLY", desc.getFriendlyName());
		assertArrayEquals(random(64), desc.getHash());
		assertEquals(Fixtures.SIGNER, app.getCertificateSecondEe().getSubject());

		// ESP3 holds 123456 as packed BCD in 00 12 34 56, ESP5 holds two four-byte BCD numbers,
		// 00000007 and 00000123, giving 7 and 123, and the trailing space of the ESP6 value is
		// dropped.
		ITrustedSubComponent essp = readEssp(tlv("ESP1", "0101".getBytes()), tlv("ESP2", "FR;OWNER,LABEL".getBytes()),
				tlv("ESP3", new byte[] { 0x00, 0x12, 0x34, 0x56 }), tlv("ESP5", new byte[] { 0, 0, 0, 0x07, 0, 0, 0x01, 0x23 }),
				tlv("ESP6", "note ".getBytes()));
		IESSPContent content = (IESSPContent) essp.getContent();
		assertEquals("FR", content.getCountry());
		assertEquals("OWNER", content.getOwner());
		assertEquals("LABEL", content.getEstateLabel());
		assertEquals(123456, content.getEstateOwnerID());
		assertArrayEquals(new int[] { 7, 123 }, content.getApplicationProviderIDs());
		assertEquals("note", content.getComment());
		assertEquals(Fixtures.SIGNER, essp.getCertificateFirstSubCa().getSubject());
		// With dual false only one signature set is written, so there is no second end-entity
		// certificate.
		assertNull(essp.getCertificateSecondEe());

		// Only the trusted folder is packed, and the result is read back as TRUST.T3T inside dir,
		// named from the component name and type.
		file(dir, "trusted/app.S3A", s3a);
		WriteOptions options = Fixtures.options();
		options.setComponentType(ComponentType.TRUSTED);
		options.setComponentName("TRUST");
		options.setComponentFile(dir);
		TetraPackager.writeComponent(new File(dir, "trusted"), options);
		ITrustedSubComponent inner = (ITrustedSubComponent) TetraPackager.readComponent(new File(dir, "TRUST.T3T"))
				.getSubComponents()[0];
		assertEquals(42, inner.getDescriptor().getId());
		assertEquals(Fixtures.SIGNER, inner.getCertificateSecondSubCa().getSubject());
	}

	@Test
	void refusesBadEsspContent() throws Exception {
		// The raw ESP6 record declares 100 value bytes, far more than the 20 bytes of code, and
		// the reader's message arrives as the cause of the thrown exception.
		TetraPackagerException e = assertThrows(TetraPackagerException.class,
				() -> readEssp(tlv("ESP1", "0101".getBytes()), new byte[] { 'E', 'S', 'P', '6', 100, 0, 0, 0 }));
		assertEquals("Invalid ESSP content.", e.getCause().getMessage());
		// The low nibble A of 0x5A is not a decimal digit.
		e = assertThrows(TetraPackagerException.class, () -> readEssp(tlv("ESP3", new byte[] { 0x00, 0x12, 0x34, 0x5A })));
		assertEquals("Invalid BCD format.", e.getCause().getMessage());
		// The header declares 12 + 92 = 104 bytes of code, but the copy ends right after the
		// 12-byte ESP6 record, so content is still due when the file runs out; the timeout fails
		// the test rather than letting the read hang.
		byte[] truncated = Arrays.copyOf(trusted(4, concat(tlv("ESP6", "note".getBytes()), new byte[92]), false), 160 + 12);
		e = assertThrows(TetraPackagerException.class, () -> assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> TetraPackager.readSubComponent(file(dir, "cut.S3E", truncated))));
		assertEquals("Unexpected end of ESSP content.", e.getMessage());
	}

	@Test
	void refusesComponentTypeNotMatchingExtension() throws Exception {
		WriteOptions options = Fixtures.options();
		options.setComponentFile(new File(dir, "MYAPP.T3L"));
		// The options give the component type APPLICATION, as the message below shows, while the
		// .T3L file name makes the reader expect LIBRARY.
		TetraPackager.writeComponent(file(dir, "app.bin", random(64)), options);
		UnexpectedFormatException e = assertThrows(UnexpectedFormatException.class,
				() -> TetraPackager.readComponent(new File(dir, "MYAPP.T3L")));
		assertTrue(e.getMessage().startsWith("Invalid component type APPLICATION for MYAPP, expected LIBRARY"), e.getMessage());
	}
}
