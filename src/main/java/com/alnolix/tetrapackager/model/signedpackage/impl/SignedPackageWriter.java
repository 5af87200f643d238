package com.alnolix.tetrapackager.model.signedpackage.impl;

import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.algorithm.Crc16Digest;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.signature.ISignatureProvider;
import com.alnolix.tetrapackager.utils.DefaultNames;
import com.alnolix.tetrapackager.utils.impl.TarUtils;
import com.alnolix.tetrapackager.utils.impl.TetraPackagerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarOutputStream;

/**
 * Object which permits to generate a signed package.
 */
public class SignedPackageWriter {

	/**
	 * Tar archive.
	 */
	private TarOutputStream tarStream;
	
	/**
	 * Constructor.
	 */
	public SignedPackageWriter() {
	}

	/**
	 * Create a Signed package from a package archive file, a set of input files to describe this package, and a signature provider.
	 * @param file the package archive to be signed and embedded in the signed package
	 * @param packageDescriptorParametersFile a set of components information required to create the package
	 * @param options data relative to the writing of the file
	 * @param provider permits to sign the signature package descriptor and embed it in the package
	 */
	public void write(File file, File packageDescriptorParametersFile, WriteOptions options,
		ISignatureProvider provider) throws TetraPackagerException, IOException {

		// Opened twice: first to hash the archive, then again to copy it. The finally block closes
		// whichever stream is still open.
		FileInputStream packageStream = null;
		// The stream of an earlier call is already closed; the finally block must not close it again.
		tarStream = null;

		try {

			// Read the package descriptor and component descriptor files.
			PackageDescriptorParameters params = new PackageDescriptorParameters();
			params.read(packageDescriptorParametersFile);
			IComponentDescriptor[] compDesc = params.getComponentDescriptors();
			SignedPackageDescriptor pkgDesc = (SignedPackageDescriptor) params.getPackageDescriptor();

			// Stream to the package archive to sign.
			MessageDigest hash = MessageDigest.getInstance(PackageDescriptorParameters.getHashAlgorithm());
			packageStream = new FileInputStream(file);
			DigestInputStream secHashStream = new DigestInputStream(packageStream, hash);
			// The CRC stream wraps the hash stream, so a single read pass feeds both digests.
			DigestInputStream crc16stream = new DigestInputStream(secHashStream, new Crc16Digest());

			// Hash the package archive.
			byte[] buffer = new byte[16384];
			while (crc16stream.read(buffer) > 0);
			crc16stream.close();
			// Closing the outer DigestInputStream has already closed this stream, so clearing it
			// keeps the finally block from closing it again.
			packageStream = null;

			// Set the hash and CRC in the package descriptor.
			pkgDesc.setHash(hash.digest());
			byte[] crc16 = crc16stream.getMessageDigest().digest();
			// The first two CRC bytes are combined big-endian into a 16-bit value, for example
			// 0x12 and 0x34 give 0x1234 (4660). The masks drop the sign extension of negative
			// bytes.
			int value = ((crc16[0] << 8) & 0xFF00) | ((crc16[1] << 0) & 0x00FF);
			pkgDesc.setCrc(value);

			// Sign the package descriptor.
			byte[] signature = provider.getSignedPackageDescriptor(pkgDesc, compDesc);
			// The returned bytes become the signature entry as they are, so a null return is
			// refused before any output file is created.
			if (signature == null) {
				throw new TetraPackagerException(
					"Cannot create signed package: the signature provider returned a null buffer.");
			}

			// Create the signed package stream.
			tarStream = new TarOutputStream(
				TetraPackagerUtils.getOutputFile(options.getSignedPackageFile(), DefaultNames.getSignedPackageName(pkgDesc)));

			// Add the signature to the package.
			TarEntry entry = TarUtils.createEntry(DefaultNames.getSignatureName(pkgDesc));
			// The tar header carries the size, so it must be set before putNextEntry.
			entry.setSize(signature.length);
			updateEntry(entry);
			tarStream.putNextEntry(entry);
			tarStream.write(signature);

			// Copy the package archive to the signed package.
			entry = TarUtils.createEntry(DefaultNames.getPackageName(pkgDesc));
			// The copy below reads exactly this many bytes from the archive file.
			entry.setSize(file.length());
			updateEntry(entry);
			tarStream.putNextEntry(entry);
			packageStream = new FileInputStream(file);
			TetraPackagerUtils.copyContent(tarStream, packageStream, entry.getSize());

		} catch (NoSuchAlgorithmException e) {
			throw new TetraPackagerException("Unable to hash the package.", e);
		} finally {
			if (tarStream != null) {
				tarStream.close();
			}
			if (packageStream != null) {
				packageStream.close();
			}
		}
	}

	/**
	 * Update the group and user identifiers of the given tar entry.
	 * @param entry the tar entry
	 */
	private void updateEntry(TarEntry entry) {
		entry.setGroupId(39321);
		entry.setUserId(39321);
	}

}
