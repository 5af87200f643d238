/*
 * Helpers shared by the tests: a valid set of write options, reproducible random data,
 * concatenation, a signature block built around the cert.der resource, and small file and digest
 * utilities. The options here must stay in step with the package names the tests expect, such as
 * 2500104660010203_PAYFAM.P3A.
 */
package com.alnolix.tetrapackager;

import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.signedpackage.PackageType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.Random;

/**
 * Shared test data. cert.der is a self-signed certificate (CN=Test Signer, O=Test) made with
 * keytool for these tests.
 */
public final class Fixtures {

	public static final String SIGNER = "CN=Test Signer,O=Test";

	/**
	 * Valid component and package options, without output files: MYAPP, an APPLICATION of type
	 * 0x1234 in family PAYFAM, in package 250/01/04660 version 010203.
	 */
	public static WriteOptions options() {
		WriteOptions options = new WriteOptions();
		options.setComponentType(ComponentType.APPLICATION);
		options.setComponentName("MYAPP");
		options.setApplicationType(0x1234);
		options.setApplicationFamily("PAYFAM");
		options.setDomain(250);
		options.setRange(1);
		// 0x1234 is 4660, the 04660 that appears in the expected package file names.
		options.setIdentifier(0x1234);
		options.setVersion(new Version("010203"));
		options.setFamily("PAYFAM");
		options.setPackageType(PackageType.APPLICATION);
		return options;
	}

	public static byte[] random(int length) {
		byte[] data = new byte[length];
		// Seeding with the length makes the bytes depend only on the length, so a test can call
		// random(100) again to get the expected content of a file it wrote earlier.
		new Random(length).nextBytes(data);
		return data;
	}

	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.writeBytes(part);
		}
		return out.toByteArray();
	}

	/**
	 * A signature (a DER octet string) then the end-entity and sub-CA certificates, twice when
	 * {@code dual}: the layout that CertificateReader reads.
	 */
	public static byte[] signatures(boolean dual) throws IOException {
		byte[] cert;
		try (InputStream in = Fixtures.class.getResourceAsStream("/cert.der")) {
			cert = in.readAllBytes();
		}
		// 0x04 is the DER OCTET STRING tag and 0x03 its length, so the signature content is the
		// three bytes 1, 2, 3. The same certificate then serves as both the end-entity and the
		// sub-CA certificate.
		byte[] one = concat(new byte[] { 0x04, 0x03, 1, 2, 3 }, cert, cert);
		return dual ? concat(one, one) : one;
	}

	public static byte[] sha(String algorithm, byte[] data) throws Exception {
		return MessageDigest.getInstance(algorithm).digest(data);
	}

	public static File file(File dir, String name, byte[] content) throws IOException {
		File file = new File(dir, name);
		// Creates parent directories so nested names such as data/sub/b.txt can be written in one
		// call.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	public static byte[] bytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	public static Properties properties(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			// Properties.load on a byte stream reads the text as ISO 8859-1.
			properties.load(in);
		}
		return properties;
	}
}
