/*
 * Runs WriteOperation and ReadOperation with command-line arguments, as the two programs do, on
 * files in a temporary directory. It then checks the written files, the extracted files and the
 * exit codes. Standard output and error go to byte buffers so the tests can read the messages. err
 * accumulates across calls within a test, so later checks look for a message with contains.
 */
package com.alnolix.tetrapackager.cli;

import static com.alnolix.tetrapackager.Fixtures.bytes;
import static com.alnolix.tetrapackager.Fixtures.file;
import static com.alnolix.tetrapackager.Fixtures.properties;
import static com.alnolix.tetrapackager.Fixtures.random;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alnolix.tetrapackager.Fixtures;
import com.alnolix.tetrapackager.TetraPackager;
import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.algorithm.Crc16Digest;
import com.alnolix.tetrapackager.internal.utils.HexUtils;
import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.PackageType;
import com.alnolix.tetrapackager.model.signedpackage.impl.SignedPackageDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

/**
 * The jobs of tetra_pkg_write and tetra_pkg_read, run as the programs run them.
 */
class OperationJobsTest {

	/**
	 * When -I and -F are not given, the package takes its identifier from the application type
	 * (0x1234 is 04660) and its family from the application family, as the expected names show.
	 */
	private static final String PACKAGE = "2500104660010203_PAYFAM.P3A";

	@TempDir
	File dir;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	private int write(String... args) {
		return new WriteOperation(new PrintStream(out, true), new PrintStream(err, true)).run(args);
	}

	private int read(String... args) {
		return new ReadOperation(new PrintStream(out, true), new PrintStream(err, true)).run(args);
	}

	/**
	 * A trailing slash marks a directory, which is created first so it can serve as an output
	 * directory. Other names are returned without touching the disk.
	 */
	private String p(String name) {
		File file = new File(dir, name);
		if (name.endsWith("/")) {
			file.mkdirs();
		}
		return file.getPath();
	}

	private void ok(int exit) {
		// The error output becomes the failure message, so a failed run shows why.
		assertEquals(0, exit, err.toString());
	}

	@Test
	void softwareComponentsFromBinary() throws Exception {
		byte[] app = random(1021);
		file(dir, "app.bin", app);
		file(dir, "scheme1", "one".getBytes());
		file(dir, "scheme2", random(100));
		// The same binary is built as an application and as a library carrying two schemes, into
		// the same out directory.
		ok(write("-Binary", p("app.bin"), "-t", "APPLICATION", "-n", "MYAPP", "-a", "0x1234", "-f", "PAYFAM", "-c", p("out/")));
		ok(write("-Binary", p("app.bin"), "-t", "LIBRARY", "-n", "MYLIB", "-a", "0x10", "-f", "PAYFAM",
				"-s", p("scheme1"), p("scheme2"), "-c", p("out/")));
		// The binary is padded to 4 bytes, then the 224-byte descriptor follows.
		assertEquals(1024 + 224, new File(dir, "out/MYAPP.T3A").length());

		ok(read("-Component", p("out/MYAPP.T3A"), "-f", p("r/"), "-x", p("r/")));
		// The extracted binary is the input padded with zeros to 1024 bytes.
		assertArrayEquals(Arrays.copyOf(app, 1024), bytes(new File(dir, "r/MYAPP.T3A.BIN")));
		Properties desc = properties(new File(dir, "r/MYAPP.T3A.desc"));
		assertEquals("MYAPP", desc.get("ComponentName"));
		assertEquals("APPLICATION", desc.get("ComponentType"));
		assertEquals("0x1234", desc.get("ApplicationType"));
		assertEquals("PAYFAM", desc.get("ApplicationFamily"));
		// Hash and CRC are taken over the 1021 input bytes, not the padded binary. The CRC appears
		// in lower-case hex without leading zeros, as Integer.toHexString gives it.
		assertEquals(HexUtils.toHexString(Fixtures.sha("SHA-256", app)), desc.get("Hash"));
		byte[] crc = new Crc16Digest().digest(app);
		assertEquals(Integer.toHexString((crc[0] & 0xFF) << 8 | crc[1] & 0xFF), desc.get("CRC"));

		ok(read("-Component", p("out/MYLIB.T3L"), "-f", p("l/"), "-d", p("l/"), "-x", p("l/")));
		assertArrayEquals(Arrays.copyOf(app, 1024), bytes(new File(dir, "l/MYLIB.T3L.BIN")));
		// Schemes come out in numbered directories, 000 and 001, in the order given to -s.
		assertArrayEquals("one".getBytes(), bytes(new File(dir, "l/000/scheme1")));
		// random(100) gives the same bytes as when scheme2 was written, since the seed is the
		// length.
		assertArrayEquals(random(100), bytes(new File(dir, "l/001/scheme2")));
		assertEquals("LIBRARY", properties(new File(dir, "l/MYLIB.T3L.desc")).get("ComponentType"));
	}

	@Test
	void resourceComponents() throws Exception {
		file(dir, "param.cfg", "KEY=VALUE\n".getBytes());
		file(dir, "data/a.txt", "a".getBytes());
		file(dir, "data/sub/b.txt", random(600));
		ok(write("-Binary", p("param.cfg"), "-t", "PARAMETER", "-n", "MYPARAM", "-a", "0x20", "-f", "PAYFAM", "-c", p("out/")));
		// A directory given as binary input is archived. -z zeroes the archived dates, which only
		// a resource component may request.
		ok(write("-Binary", p("data"), "-t", "DATA", "-n", "MYDATA", "-a", "0x30", "-f", "PAYFAM", "-z", "-c", p("out/")));
		ok(write("-Binary", p("data"), "-t", "TRUSTED", "-n", "MYTRUST", "-a", "0x40", "-f", "PAYFAM", "-c", p("out/")));
		ok(write("-Binary", p("param.cfg"), "-t", "TRUSTED", "-n", "MYTRUSTF", "-a", "0x40", "-f", "PAYFAM", "-c", p("out/")));

		ok(read("-Component", p("out/MYPARAM.T3P"), "-f", p("p/")));
		// The 10-byte parameter file comes back padded to 12 bytes.
		assertArrayEquals(Arrays.copyOf("KEY=VALUE\n".getBytes(), 12), bytes(new File(dir, "p/parameter.data")));
		ok(read("-Component", p("out/MYTRUSTF.T3T"), "-f", p("tf/")));
		// A TRUSTED component built from a single file is read back as parameter.data, like a
		// PARAMETER component.
		assertArrayEquals(Arrays.copyOf("KEY=VALUE\n".getBytes(), 12), bytes(new File(dir, "tf/parameter.data")));
		for (String name : new String[] { "MYDATA.T3D", "MYTRUST.T3T" }) {
			ok(read("-Component", p("out/" + name), "-d", p(name + "/")));
			assertArrayEquals("a".getBytes(), bytes(new File(dir, name + "/a.txt")));
			assertArrayEquals(random(600), bytes(new File(dir, name + "/sub/b.txt")));
		}
		// -z zeroes the dates of the archived files.
		assertEquals(0, new File(dir, "MYDATA.T3D/a.txt").lastModified());
		// Without -z the archived file keeps a real date.
		assertTrue(new File(dir, "MYTRUST.T3T/a.txt").lastModified() > 0);
	}

	@Test
	void packageFromBinaryWithParameters() throws Exception {
		file(dir, "app.bin", random(1024));
		// One call builds both the component and the package, with its parameters file, in pkg.
		ok(write("-Binary", p("app.bin"), "-t", "APPLICATION", "-n", "MYAPP", "-a", "0x1234", "-f", "PAYFAM",
				"-P", p("pkg/"), "-D", "250", "-R", "1", "-V", "010203", "-T", "APPLICATION", "-S", p("pkg/")));
		List<String> names = new ArrayList<>();
		byte[] contentHashes = null;
		try (TarInputStream tar = new TarInputStream(new FileInputStream(new File(dir, "pkg/" + PACKAGE + ".pkg")))) {
			TarEntry entry;
			// Collects the entry names in order and keeps the bytes of pkg.hashes for the check of
			// the parameters file.
			while ((entry = tar.getNextEntry()) != null) {
				names.add(entry.getName());
				if (entry.getName().equals("pkg.hashes")) {
					contentHashes = tar.readAllBytes();
				}
			}
		}
		assertEquals(List.of("pkg.tar", "pkg.hashes", "pkginfo.tar", "pkginfo.hashes"), names);
		List<String> lines = Files.readAllLines(new File(dir, "pkg/" + PACKAGE + ".txt").toPath());
		// First line: domain, range on 2 digits, identifier on 5, the three version parts, the
		// family padded to 15 characters, and the type letter.
		assertEquals("250,01,04660,01,02,03,PAYFAM         ,A", lines.get(0));
		// The second line is the hex SHA-512 of the pkg.hashes entry.
		assertEquals(HexUtils.toHexString(Fixtures.sha("SHA-512", contentHashes)), lines.get(1));
		assertEquals(4, lines.size());
	}

	@Test
	void packageFromComponent() throws Exception {
		file(dir, "app.bin", random(1024));
		ok(write("-Binary", p("app.bin"), "-t", "APPLICATION", "-n", "MYAPP", "-a", "0x1234", "-f", "PAYFAM", "-c", p("out/")));
		ok(write("-Component", p("out/MYAPP.T3A"), "-P", p("pkg/"), "-D", "250", "-R", "1", "-V", "010203",
				"-T", "APPLICATION", "-I", "4660", "-F", "PAYFAM"));
		IComponentDescriptor desc = TetraPackager.readPackage(new File(dir, "pkg/" + PACKAGE + ".pkg"))
				.getContent().getComponents()[0].getDescriptor();
		assertEquals("MYAPP", desc.getComponentName());

		// A DLL package is refused for an APPLICATION component with exit code 1.
		assertEquals(1, write("-Component", p("out/MYAPP.T3A"), "-P", p("dll/"), "-D", "250", "-R", "1", "-V", "010203",
				"-T", "DLL", "-I", "4660", "-F", "PAYFAM"));
		assertTrue(err.toString().contains("Invalid component type for the selected package type."));
		// dll exists because p created it, so list() returns an empty array and shows that no
		// partial package was left.
		assertEquals(0, new File(dir, "dll").list().length);
	}

	@Test
	void optionsFromDescriptorFiles() throws Exception {
		file(dir, "app.bin", random(1024));
		ok(write("-Binary", p("app.bin"), "-t", "APPLICATION", "-n", "MYAPP", "-a", "0x1234", "-f", "PAYFAM", "-c", p("out/")));
		ok(read("-Component", p("out/MYAPP.T3A"), "-x", p("r/")));
		SignedPackageDescriptor pkgDesc = new SignedPackageDescriptor();
		pkgDesc.setDomain(250);
		pkgDesc.setRange(1);
		pkgDesc.setIdentifier(7);
		pkgDesc.setVersion(new Version("010203"));
		pkgDesc.setFamily("FAMX");
		pkgDesc.setType(PackageType.APPLICATION);
		// A package descriptor with identifier 7 and family FAMX, to be loaded with -X.
		WriteOptions.writePackageDescriptor(pkgDesc, new File(dir, "pkg.desc"));

		// -n and -V override the descriptors.
		ok(write("-Binary", p("app.bin"), "-x", p("r/MYAPP.T3A.desc"), "-n", "OTHER", "-X", p("pkg.desc"), "-V", "020000",
				"-P", p("pkg/"), "-c", p("out/")));
		// The name shows identifier 7 and family FAMX from pkg.desc, and version 020000 from -V.
		assertTrue(new File(dir, "pkg/2500100007020000_FAMX.P3A.pkg").isFile());
		IComponentDescriptor desc = TetraPackager.readComponent(new File(dir, "out/OTHER.T3A")).getDescriptor();
		// Application type and family come from the component descriptor read with -x, which -n
		// did not override.
		assertEquals(0x1234, desc.getApplicationType());
		assertEquals("PAYFAM", desc.getApplicationFamily());
	}

	@Test
	void readPackage() throws Exception {
		file(dir, "data/a.txt", "a".getBytes());
		file(dir, "data/sub/b.txt", random(600));
		ok(write("-Binary", p("data"), "-t", "DATA", "-n", "MYDATA", "-a", "0x30", "-f", "PAYFAM", "-c", p("out/"),
				"-P", p("pkg/"), "-D", "250", "-R", "1", "-V", "010203", "-T", "LIVE_DATA"));
		// Identifier 00048 is the application type 0x30; -c, -d and -x all extract into r.
		ok(read("-Package", p("pkg/2500100048010203_PAYFAM.P3D.pkg"), "-c", p("r/"), "-d", p("r/"), "-x", p("r/")));
		// The component inside the package is byte for byte the one written to out.
		assertArrayEquals(bytes(new File(dir, "out/MYDATA.T3D")), bytes(new File(dir, "r/MYDATA.T3D")));
		assertArrayEquals("a".getBytes(), bytes(new File(dir, "r/a.txt")));
		assertArrayEquals(random(600), bytes(new File(dir, "r/sub/b.txt")));
		assertEquals("DATA", properties(new File(dir, "r/MYDATA.T3D.desc")).get("ComponentType"));
	}

	@Test
	void helpVersionAndErrors() throws Exception {
		ok(write("-help"));
		assertTrue(out.toString().startsWith("usage: tetra_pkg_write"));
		out.reset();
		ok(read("-version"));
		// (?s) lets .* span line breaks after the version number.
		assertTrue(out.toString().matches("(?s)Tetra Packager \\d+\\.\\d+.*"), out.toString());

		// A read without an input option fails with exit code 1 and a parser message.
		assertEquals(1, read("-x", p("x")));
		assertTrue(err.toString().startsWith("Missing required option"));
		file(dir, "app.bin", random(8));
		assertEquals(1, write("-Binary", p("app.bin"), "-t", "APPLICATION", "-a", "1", "-f", "F", "-c", p("out/")));
		assertTrue(err.toString().contains("Please provide a component name in a descriptor or as an option."));
		// A non-numeric domain is refused with exit code 1.
		assertEquals(1, write("-Binary", p("app.bin"), "-D", "abc"));
		assertTrue(err.toString().contains("Invalid package domain."));
		// A file that is not a tar archive is refused when read as a package.
		assertEquals(1, read("-Package", p("app.bin")));
		assertTrue(err.toString().contains("Invalid tar entry."));
		// Errors are reported as messages only, so no exception name reaches err.
		assertFalse(err.toString().contains("Exception"));
	}
}
