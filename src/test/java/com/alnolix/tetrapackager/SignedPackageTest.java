/*
 * Before each test, writes an unsigned package and its parameters file. The package is then signed
 * through TetraPackager.writeSignedPackage with a Provider stub that builds the signed header
 * itself. The result is read back through the library and through the ReadOperation command line.
 * One test checks that every value survives the round trip; the other corrupts the provider output
 * or the parameters file and checks the exact error messages.
 */
package com.alnolix.tetrapackager;

import static com.alnolix.tetrapackager.Fixtures.bytes;
import static com.alnolix.tetrapackager.Fixtures.concat;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alnolix.tetrapackager.cli.ReadOperation;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.ISignature;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackageDescriptor;
import com.alnolix.tetrapackager.signature.ISignatureProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Signed packages written through the library with a signature provider handed in by the test,
 * as the signing kit hands in its own.
 */
class SignedPackageTest {

	/**
	 * Built from the options in Fixtures: domain 250, range 01, identifier 04660 (0x1234), version
	 * 010203, then the family and P3A.
	 */
	private static final String NAME = "2500104660010203_PAYFAM.P3A";

	@TempDir
	File dir;

	private File pkg;

	private File parameters;

	/** Returns the header, then a signature and two certificates twice, changed by {@code change}. */
	private static class Provider implements ISignatureProvider {
		private final UnaryOperator<byte[]> change;
		/**
		 * The descriptor the library handed to the provider, kept so the test can compare what was
		 * signed with what is read back.
		 */
		private ISignedPackageDescriptor seen;

		Provider(UnaryOperator<byte[]> change) {
			this.change = change;
		}

		@Override
		public byte[] getSignedPackageDescriptor(ISignedPackageDescriptor d, IComponentDescriptor[] compDesc) {
			seen = d;
			// Header text: 0101, the domain on 3 digits, the range on 2, the identifier on 5, the
			// version, a space, the family padded to 15 characters, three spaces, the type
			// identifier and the CRC on 4 hex digits. With the fixture options it starts
			// 01012500104660.
			String text = String.format("0101%03d%02d%05d%s %-15s   %s%04X", d.getDomain(), d.getRange(), d.getIdentifier(),
					d.getVersion(), d.getFamily(), d.getType().getIdentifier(), d.getCrc());
			try {
				// The three hashes follow the text, then the dual signature block. change is
				// applied last, so a test can corrupt the finished bytes.
				return change.apply(concat(text.getBytes(StandardCharsets.US_ASCII), d.getHash(), d.getPackageHash(),
						d.getPackageInfoHash(), Fixtures.signatures(true)));
			} catch (Exception e) {
				// The interface method declares no checked exception, so an IOException from
				// reading cert.der is wrapped.
				throw new IllegalStateException(e);
			}
		}
	}

	@BeforeEach
	void writePackage() throws Exception {
		WriteOptions options = Fixtures.options();
		options.setPackageFile(dir);
		options.setPackageDescriptorParametersFile(dir);
		// 1024 random bytes become the component. The package and its parameters file both go into
		// dir, named after NAME.
		TetraPackager.writePackageFromBinary(Fixtures.file(dir, "app.bin", Fixtures.random(1024)), options);
		pkg = new File(dir, NAME + ".pkg");
		parameters = new File(dir, NAME + ".txt");
	}

	private File sign(Provider provider, File parametersFile) throws Exception {
		// The signed output goes to its own directory, where its file is named NAME, without the
		// .pkg extension.
		File output = new File(dir, "signed");
		output.mkdir();
		WriteOptions options = new WriteOptions();
		options.setSignedPackageFile(output);
		TetraPackager.writeSignedPackage(pkg, parametersFile, options, provider);
		return new File(output, NAME);
	}

	@Test
	void writeAndReadSignedPackage() throws Exception {
		Provider provider = new Provider(b -> b);
		File signed = sign(provider, parameters);

		ISignature signature = TetraPackager.readSignedPackage(signed).getSignature();
		ISignedPackageDescriptor desc = signature.getDescriptor();
		// The CRC and the package and package-info hashes can only be compared with what the
		// library gave the provider. The header hash is checked on its own as the SHA-512 of the
		// .pkg file.
		assertEquals(provider.seen.getCrc(), desc.getCrc());
		assertArrayEquals(Fixtures.sha("SHA-512", bytes(pkg)), desc.getHash());
		assertArrayEquals(provider.seen.getPackageHash(), desc.getPackageHash());
		assertArrayEquals(provider.seen.getPackageInfoHash(), desc.getPackageInfoHash());
		// Both certificates come from the self-signed cert.der, so its subject is also the issuer
		// checked for the sub-CA.
		assertEquals(Fixtures.SIGNER, signature.getCertificateFirstEe().getSubject());
		assertEquals(Fixtures.SIGNER, signature.getCertificateSecondSubCa().getIssuer());

		File r = new File(dir, "r");
		r.mkdir();
		String out = r.getPath();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Every output option points to r, so the extracted package, parameters, descriptors and
		// component all land in one directory.
		int exit = new ReadOperation(new PrintStream(new ByteArrayOutputStream()), new PrintStream(err)).run(new String[] {
				"-SignedPackage", signed.getPath(), "-P", out, "-X", out, "-S", out, "-c", out, "-x", out, "-d", out });
		assertEquals(0, exit, err.toString());
		assertArrayEquals(bytes(pkg), bytes(new File(r, NAME + ".pkg")));
		assertArrayEquals(bytes(parameters), bytes(new File(r, NAME + ".txt")));
		Properties pkgDesc = Fixtures.properties(new File(r, NAME + ".desc"));
		assertEquals("250", pkgDesc.get("PackageDomain"));
		assertEquals("1", pkgDesc.get("PackageRange"));
		assertEquals("4660", pkgDesc.get("PackageIdentifier"));
		assertEquals("010203", pkgDesc.get("PackageVersion"));
		assertEquals("PAYFAM", pkgDesc.get("PackageFamily"));
		assertEquals("APPLICATION", pkgDesc.get("PackageType"));
		assertTrue(new File(r, "MYAPP.T3A").isFile());
		assertEquals("MYAPP", Fixtures.properties(new File(r, "MYAPP.T3A.desc")).get("ComponentName"));
	}

	@Test
	void refusesBadSignaturesAndParameters() throws Exception {
		// Cutting the provider output to 236 bytes makes the reader report a truncated signature.
		File truncated = sign(new Provider(b -> Arrays.copyOf(b, 236)), parameters);
		TetraPackagerException e = assertThrows(TetraPackagerException.class, () -> TetraPackager.readSignedPackage(truncated));
		assertEquals("Invalid signature, truncated file.", e.getMessage());

		File wrongVersion = sign(new Provider(b -> {
			// Index 3 is the last character of the 0101 prefix, which turns it into 0102.
			b[3] = '2';
			return b;
		}), parameters);
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		int exit = new ReadOperation(new PrintStream(new ByteArrayOutputStream()), new PrintStream(err))
				.run(new String[] { "-SignedPackage", wrongVersion.getPath() });
		// The command line reports the error on err and returns exit code 1 instead of throwing.
		assertEquals(1, exit);
		assertTrue(err.toString().startsWith("Unsupported signed package descriptor version \"0102\"."), err.toString());

		List<String> lines = Files.readAllLines(parameters.toPath());
		lines.set(1, lines.get(1).substring(2));
		File bad = new File(dir, "bad.txt");
		Files.write(bad.toPath(), lines);
		e = assertThrows(TetraPackagerException.class, () -> sign(new Provider(b -> b), bad));
		assertEquals("Invalid package descriptor parameter file format.", e.getMessage());
		assertEquals("Invalid package hash.", e.getCause().getMessage());
	}
}
