package com.alnolix.tetrapackager.model.packagelevel.impl;

import com.alnolix.tetrapackager.TetraPackager;
import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.algorithm.SecHashDigest;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.componentlevel.IComponent;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.impl.ComponentWriter;
import com.alnolix.tetrapackager.model.signedpackage.impl.PackageDescriptorParameters;
import com.alnolix.tetrapackager.utils.DefaultNames;
import com.alnolix.tetrapackager.utils.impl.NonClosingOutputStream;
import com.alnolix.tetrapackager.utils.impl.TarUtils;
import com.alnolix.tetrapackager.utils.impl.TetraPackagerUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;
import org.kamranzafar.jtar.TarOutputStream;

/**
 * The class is responsible to write a package.
 */
public class PackageWriter extends AbstractPackageVisitor {

	/**
	 * Length of the memory buffers.
	 */
	private static final int BLOCK_LENGTH = 4096;

	/**
	 * Mode value for the pkginfo files.
	 */
	private static final int PKG_INFO_MODE = 0100666;

	/**
	 * Name of the hash algorithm use to compute pkg.hashes and pkginfo.hashes.
	 */
	private static final String PACKAGE_HASHES_ALGORITHM = "SHA-512";

	/**
	 * Component file.
	 */
	private File component;

	/**
	 * Configuration used to generate the package.
	 */
	private WriteOptions options;

	/**
	 * Component descriptor of the written component.
	 */
	private IComponentDescriptor componentDescriptor;

	/**
	 * List of hashes for the package content file.
	 */
	private List<FileHash> contentHashes;

	/**
	 * List of hashes for the package information files.
	 */
	private List<FileHash> infoHashes;

	/**
	 * Generated package file.
	 */
	private FileOutputStream stream;

	/**
	 * Generated package tar stream.
	 */
	private TarOutputStream tarStream;

	/**
	 * Package descriptor parameters.
	 */
	private PackageDescriptorParameters packageDescriptorParameters;


	/**
	 * Writes a package from an existing component.
	 * @param componentFile
	 *            Component file to package.
	 * @param configuration
	 *            Options defining how the package must be written.
	 * @throws IOException
	 *             Error during IO operation.
	 * @throws TetraPackagerException
	 *             The file is not a component or its type does not match the package type.
	 */
	public void writeFromComponent(final File componentFile, final WriteOptions configuration) throws IOException, TetraPackagerException {

		// Fields set here are cleared in the finally block, so one writer can be reused for
		// several packages and holds no file reference after a failure.
		try {

			// Simply kept here for the implementation of the visitors
			this.component = componentFile;

			final IComponent component = TetraPackager.readComponent(this.component);

			this.componentDescriptor = component.getDescriptor();

			if (this.componentDescriptor == null) {
				throw new TetraPackagerException(String.format("%s is not a component.", componentFile.getAbsolutePath()));
			}

			// The component type must equal the one the package type expects. A mismatch is
			// rejected before any output file is created.
			if (this.componentDescriptor.getComponentType() != configuration.getPackageType().getComponentType()) {
				throw new TetraPackagerException("Invalid component type for the selected package type.");
			}

			this.write(configuration);
		}
		finally {
			this.component = null;
			this.componentDescriptor = null;
		}
	}

	/**
	 * Writes a package from a binary, creating the component first.
	 * @param binaryFile
	 *            Binary file to package.
	 * @param configuration
	 *            Options defining how the component and the package must be written.
	 * @throws IOException
	 *             Error during IO operation.
	 * @throws TetraPackagerException
	 *             Unexpected error.
	 */
	public void writeFromBinary(final File binaryFile, final WriteOptions configuration) throws IOException, TetraPackagerException {

		// Records whether this call created the component as a temporary file. Only such a file is
		// deleted afterwards; a caller-supplied component file is kept.
		boolean isTemporaryComponent = false;
		try {
			// Create the component file
			if (configuration.getComponentFile() == null) {
				this.component = File.createTempFile("tetra_pkg", "component");
				configuration.setComponentFile(this.component);
				isTemporaryComponent = true;
			}
			else {
				this.component = TetraPackagerUtils.getOutputFile(configuration.getComponentFile(), DefaultNames.getComponentFileName(configuration));
			}

			// Create the component
			final ComponentWriter componentWriter = new ComponentWriter();
			// The descriptor returned by the component writer is what write() uses to pick hashing
			// and naming. It must be set before write() runs.
			this.componentDescriptor = componentWriter.write(binaryFile, configuration);

			// Generate the package
			this.write(configuration);
		}
		finally {
			if (isTemporaryComponent) {
				this.component.delete();
				this.component = null;
			}
		}
	}


	/**
	 * Write the component as a package.
	 * @param configuration
	 *            Options defining how the component must be written.
	 * @throws IOException
	 *             Error during IO operation.
	 * @throws TetraPackagerException
	 *             Unexpected error.
	 */
	private void write(final WriteOptions configuration) throws IOException, TetraPackagerException {

		// Writes the outer package tar: pkg.tar, pkg.hashes, pkginfo.tar and pkginfo.hashes, in
		// the order the visitor visits them. The hash lists are filled while the content and
		// information parts are written, so those parts must be visited before their hash files.
		try {

			this.options = configuration;

			this.contentHashes = new LinkedList<FileHash>();
			this.infoHashes = new LinkedList<FileHash>();

			final String packageFilename = DefaultNames.getPackageName(configuration);
			this.stream = new FileOutputStream(TetraPackagerUtils.getOutputFile(configuration.getPackageFile(), packageFilename));
			this.tarStream = new TarOutputStream(this.stream);

			// Initialize package descriptor parameters
			if (configuration.getPackageDescriptorParametersFile() != null) {
				this.packageDescriptorParameters = new PackageDescriptorParameters();
				this.packageDescriptorParameters.setPackageDescriptor(this.options);
			}

			// Build package layout
			final TeliumPackage thePackage = new TeliumPackage(new PackageElementEntry(packageFilename, 0L));
			// Entry sizes are given as 0 here. Each visit method sets the real tar entry size when
			// it writes the part.
			thePackage.setContent(new PackageContent(new PackageElementEntry(PackageConstants.PKG_FILENAME, 0L)));
			thePackage.setContentHashes(new PackageHashes(new PackageElementEntry(PackageConstants.PKG_HASHES_FILENAME, 0L)));
			thePackage.setInformation(new PackageInformation(new PackageElementEntry(PackageConstants.PKG_INFO_FILENAME, 0L)));
			thePackage.setInformationHashes(new PackageHashes(new PackageElementEntry(PackageConstants.PKG_INFO_HASHES_FILENAME, 0L)));

			// Hash archive data component
			if (this.componentDescriptor.getComponentType() == ComponentType.DATA) {
				// A DATA component is a tar itself, so each inner file gets its own hash entry
				// here. This must run before visit(), because pkg.hashes is written from
				// contentHashes.
				this.hashArchive(this.component);
			}

			// Write the package
			this.visit(thePackage);

			// Generate package descriptor parameters
			if (this.packageDescriptorParameters != null) {
				// Added after visit(), because the package and information hashes in the
				// parameters are only set while the hash files are written.
				this.packageDescriptorParameters.addComponentDescriptor(this.componentDescriptor);
				this.packageDescriptorParameters.write(TetraPackagerUtils.getOutputFile(configuration.getPackageDescriptorParametersFile(), DefaultNames.getPackageDescriptorParametersName(configuration)));
			}
		}
		finally {

			this.options = null;
			this.contentHashes = null;
			this.infoHashes = null;
			this.packageDescriptorParameters = null;

			// Close tar stream
			try {
				if (this.tarStream != null) {
					// The tar stream is closed before the file stream so its trailing records reach
					// the file while it is still open.
					this.tarStream.close();
					this.tarStream = null;
				}
			}
			finally {
				// Close generated package
				if (this.stream != null) {
					this.stream.close();
					this.stream = null;
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.impl.AbstractPackageVisitor#visit(com.alnolix.tetrapackager.model.packagelevel.impl.PackageContent)
	 */
	@Override
	public void visit(final PackageContent packageContent) throws TetraPackagerException {

		TarOutputStream tos = null;
		FileInputStream componentStream = null;

		try {

			// Calculate the additional padding required to align the content in a 512 bytes boundary
			final long componentSize = this.component.length();
			// Rounds the component up to a whole 512-byte tar block. For example, a 1000-byte
			// component gives 1000 % 512 = 488, so the padding is 24; a 1024-byte component gives
			// padding 0.
			long padding = componentSize % 512;
			if (padding > 0) {
				padding = 512 - padding;
			}
			else {
				padding = 0;
			}

			// Write pkg.tar for the package: header, content, padding and end of archive records
			final TarEntry entry = TarUtils.createEntry(packageContent.getEntry().getFilename());
			// The size must match exactly what the inner tar emits: one 512-byte header, the data,
			// the padding, and two 512-byte end-of-archive records. For the 1000-byte example this
			// is 512 + 1000 + 24 + 1024 = 2560.
			entry.setSize(512L + componentSize + padding + 1024L);
			this.tarStream.putNextEntry(entry);

			// Create another tar with the same size since we cannot easily add
			// the header without creating a standard tar
			tos = new TarOutputStream(new NonClosingOutputStream(this.tarStream));

			final String componentFilename = DefaultNames.getComponentFileName(this.componentDescriptor);

			// Write the component in the "content" tar for the package
			final TarEntry pkgEntry = TarUtils.createEntry(PackageConstants.SWAP_DIRECTORY + componentFilename);
			pkgEntry.setSize(componentSize);
			tos.putNextEntry(pkgEntry);

			// Copy the component content
			componentStream = new FileInputStream(this.component);

			OutputStream os = tos;

			SecHashDigest secHashStream = null;
			// DATA components were already hashed per inner file by hashArchive, so only other
			// types are hashed as a single file here.
			if (this.componentDescriptor.getComponentType() != ComponentType.DATA) {
				// Add the hash computation
				secHashStream = new SecHashDigest(MessageDigest.getInstance(PACKAGE_HASHES_ALGORITHM), BLOCK_LENGTH);
				os = new DigestOutputStream(tos, secHashStream);
			}

			TetraPackagerUtils.copyContent(os, componentStream, pkgEntry.getSize());

			if (secHashStream != null) {

				String uid = "";
				String gid = "";
				String namePrefix = "";
				int mode = 0;

				final ComponentType componentType = this.componentDescriptor.getComponentType();
				switch (componentType) {

					case TRUSTED:
					case DATA:
					case PARAMETER:
					case LIBRARY:
						namePrefix = "/home/LEGACY_FS/SYSTEM/%s";
						uid = String.format("LEGACY_FS", this.componentDescriptor.getApplicationType());
						gid = "APPS";
						mode = 0555;
						break;

					case APPLICATION:
						namePrefix = "/home/LEGACY_FS/SYSTEM/%s";
						uid = String.format("CA%04X00000", this.componentDescriptor.getApplicationType());
						gid = "APPS";
						mode = 2404;
						break;

					default:
						throw new TetraPackagerException("Unknown component type.");
				}

				// The hash is taken after the full copy, so it covers exactly pkgEntry.getSize()
				// bytes of component data.
				this.contentHashes.add(new FileHash(String.format(namePrefix, componentFilename), secHashStream.digest(), pkgEntry.getSize(), mode, -1, -1, uid, gid));
			}
		}
		catch (final IOException exception) {
			throw new TetraPackagerException("Unable to write package content.", exception);
		}
		catch (final NoSuchAlgorithmException exception) {
			throw new TetraPackagerException("Unable to hash the package content.", exception);
		}
		finally {

			// Both streams are always closed. If both closes fail, only the later error is
			// reported.
			Exception error = null;

			if (componentStream != null) {
				try {
					componentStream.close();
				}
				catch (final IOException exception) {
					error = exception;
				}
			}

			if (tos != null) {
				try {
					tos.close();
				}
				catch (final IOException exception) {
					error = exception;
				}
			}

			// Check if an error occurred
			if (error != null) {
				throw new TetraPackagerException("Unexpected error.", error);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.impl.AbstractPackageVisitor#visit(com.alnolix.tetrapackager.model.packagelevel.impl.PackageInformation)
	 */
	@Override
	public void visit(final PackageInformation packageInformation) throws TetraPackagerException {

		TarOutputStream tos = null;

		try {

			// Write pkginfo.tar
			final TarEntry entry = TarUtils.createEntry(packageInformation.getEntry().getFilename());
			// pkginfo.tar is given a fixed 4096-byte entry. The inner tar's headers, the three
			// info files and its end records have to fit that size exactly.
			entry.setSize(4096L);
			this.tarStream.putNextEntry(entry);

			// Create another tar with the same size since we cannot easily add
			// the header without creating a standard tar
			final SecHashDigest secHashStream = new SecHashDigest(MessageDigest.getInstance(PACKAGE_HASHES_ALGORITHM), BLOCK_LENGTH);
			final DigestOutputStream stream = new DigestOutputStream(new NonClosingOutputStream(this.tarStream), secHashStream);
			tos = new TarOutputStream(stream);
			// Hashing is off while tar headers are written. writeInfoFile turns it on only around
			// each file body, so each hash covers file content alone.
			stream.on(false);

			final String packageFilename = DefaultNames.getSignedPackageName(this.options);
			final String filenameRoot = String.format("/pkginfo/%s/", packageFilename);

			// The order of these calls is the order of the entries in pkginfo.tar and in
			// infoHashes.
			this.writeInfoFile(PackageConstants.DEPEND_FILENAME, PackageConstants.DEPEND_CONTENT, tos, stream, filenameRoot);
			this.writeInfoFile(PackageConstants.T3DESC_FILENAME, PackageConstants.T3DESC_CONTENT, tos, stream, filenameRoot);
			this.writeInfoFile(PackageConstants.NEEDED_FILENAME, PackageConstants.NEEDED_CONTENT, tos, stream, filenameRoot);
		}
		catch (final IOException exception) {
			throw new TetraPackagerException("Unable to write package information.", exception);
		}
		catch (final NoSuchAlgorithmException exception) {
			throw new TetraPackagerException("Unable to hash the package information.", exception);
		}
		finally {
			if (tos != null) {
				try {
					tos.close();
				}
				catch (final IOException exception) {
					throw new TetraPackagerException("Unexpected error.", exception);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.impl.AbstractPackageVisitor#visit(com.alnolix.tetrapackager.model.packagelevel.impl.PackageHashes)
	 */
	@Override
	public void visit(final PackageHashes packageHashes) throws TetraPackagerException {

		try {

			/* Write the file which contains the exhaustive list of hashes */
			final ByteArrayOutputStream os = new ByteArrayOutputStream();

			List<FileHash> fileHashes = null;

			final String filename = packageHashes.getEntry().getFilename();
			if (filename == PackageConstants.PKG_HASHES_FILENAME) {
				fileHashes = this.contentHashes;
			}
			else {
				fileHashes = this.infoHashes;

			}

			for (final FileHash infoHash : fileHashes) {

				// Write file header
				final byte[] infoHeader = this.createFileHashHeader(infoHash);
				// Type 3 marks a file header that also carries user and group names; type 2 is
				// used without names.
				int type = 2;
				if (infoHash.hasNames()) {
					type = 3;
				}
				this.writeSecRecord(os, type, null, infoHeader);

				// Write hashes
				final byte[] infoHashesHeader = this.createHashesHeader(infoHash);
				this.writeSecRecord(os, 6, infoHashesHeader, infoHash.getHashes());
			}

			// The file-count record is written only when there is more than one file. An empty or
			// single-entry list has none.
			if (fileHashes.size() > 1) {
				final byte[] nbOfFiles = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(fileHashes.size()).array();
				this.writeSecRecord(os, 7, null, nbOfFiles);
			}

			// End of file
			this.writeSecHeader(os, 8, os.size());

			// Write the file in the archive
			final TarEntry entry = TarUtils.createEntry(packageHashes.getEntry().getFilename());
			entry.setSize(os.size());
			this.tarStream.putNextEntry(entry);

			OutputStream stream = this.tarStream;

			// Hash of the file for the package descriptor parameters
			MessageDigest hash = MessageDigest.getInstance(PackageDescriptorParameters.getHashAlgorithm());
			// The digest is only wired in when descriptor parameters are requested; otherwise the
			// bytes go straight to the tar and the digest is unused.
			if (this.packageDescriptorParameters != null) {
				stream = new DigestOutputStream(this.tarStream, hash);
			}

			// Write hash file in package
			stream.write(os.toByteArray());

			// Update the package descriptor hash
			if (this.packageDescriptorParameters != null) {
				// The digest covers the complete hashes file as stored in the package. Any name
				// other than the two expected ones is rejected.
				switch (packageHashes.getName()) {

					case PackageConstants.PKG_HASHES_FILENAME:
						this.packageDescriptorParameters.setPackageHash(hash.digest());
						break;

					case PackageConstants.PKG_INFO_HASHES_FILENAME:
						this.packageDescriptorParameters.setPackageInformationHash(hash.digest());
						break;

					default:
						throw new TetraPackagerException(String.format("Unknown hash file %s.", packageHashes.getName()));
				}
			}
		}
		catch (final IOException exception) {
			throw new TetraPackagerException("Unable to write package hashes.", exception);
		}
		catch (final NoSuchAlgorithmException exception) {
			throw new TetraPackagerException("Unable to hash package hashes.", exception);
		}
	}

	/**
	 * Creates the header for the file hash.
	 * @param fileHash
	 *            Specification of the file.
	 * @return Header of the file hash.
	 * @throws IOException
	 *             Unable to write the file hash header.
	 */
	private byte[] createFileHashHeader(final FileHash fileHash) throws IOException {

		final ByteArrayOutputStream os = new ByteArrayOutputStream();

		this.writeFileDesc(os, fileHash.getMode(), fileHash.getFilesize(), fileHash.getUid(), fileHash.getGid());

		if (fileHash.hasNames()) {

			final byte[] userNameBytes = fileHash.getUserName().getBytes(PackageConstants.SEC_DEC_ENCODING);
			os.write(userNameBytes);
			// Each name is padded with zeros to a 15-byte field. A name longer than 15 ASCII bytes
			// makes the array size negative and throws.
			os.write(new byte[15 - userNameBytes.length]);

			final byte[] groupNameBytes = fileHash.getGroupName().getBytes(PackageConstants.SEC_DEC_ENCODING);
			os.write(groupNameBytes);
			os.write(new byte[15 - groupNameBytes.length]);

			os.write(new byte[2]);
		}

		// The file name is written as ASCII and ends with a single zero byte.
		os.write(fileHash.getFilename().getBytes(PackageConstants.SEC_DEC_ENCODING));
		os.write(0);

		return os.toByteArray();
	}

	/**
	 * Writes the technical information of the file.
	 * @param os
	 *            Stream to write to.
	 * @param mode
	 *            File mode.
	 * @param filesize
	 *            File size.
	 * @param uid
	 *            User Id.
	 * @param gid
	 *            Group Id.
	 * @throws IOException
	 *             Unable to write the file specification.
	 */
	private void writeFileDesc(final OutputStream os, final int mode, final long filesize, final int uid, final int gid) throws IOException {

		// A fixed 20-byte little-endian block: a 4-byte marker starting with 'R', then mode, size,
		// uid and gid as 32-bit values. The size is cast to int, so only its low 32 bits are
		// stored.
		final ByteBuffer buffer = ByteBuffer.allocate(20);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		final byte[] standardMarker = new byte[] { 'R', 0, 0, 0 };
		buffer.put(standardMarker);
		buffer.putInt(mode);
		buffer.putInt((int) filesize);
		buffer.putInt(uid);
		buffer.putInt(gid);
		os.write(buffer.array());
	}

	/**
	 * Create the header for the hashes.
	 * @param fileHash
	 *            File hash description.
	 * @return Header for the hashes.
	 * @throws IOException
	 *             Unable to create the hash header.
	 */
	private byte[] createHashesHeader(final FileHash fileHash) throws IOException {

		final ByteBuffer buffer = ByteBuffer.allocate(20);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		final byte[] hashes = fileHash.getHashes();

		final int numberOfHashes = 3;
		// Integer division of the hash array length by 66. For example, 198 bytes gives 3 and 200
		// bytes also gives 3.
		final int countOfHashes = hashes.length / 66;
		final int blockSize = 64;
		final int segmentSize = BLOCK_LENGTH;
		buffer.putInt(numberOfHashes);
		buffer.putInt(countOfHashes);
		buffer.putInt(blockSize);
		buffer.putInt(segmentSize);

		return buffer.array();
	}

	/**
	 * Writes a SEC record.
	 * @param os
	 *            Stream to write to.
	 * @param type
	 *            Record type.
	 * @param optionalHeader
	 *            Optional header.
	 * @param data
	 *            Data to write.
	 * @throws IOException
	 *             An error occurred during IO operation.
	 */
	private void writeSecRecord(final OutputStream os, final int type, final byte[] optionalHeader, final byte[] data) throws IOException {

		int optionalHeaderSize = 0;
		if (optionalHeader != null) {
			optionalHeaderSize = optionalHeader.length;
		}

		// The length field covers the optional header plus the data, not the 8-byte SEC header
		// itself.
		this.writeSecHeader(os, type, data.length + optionalHeaderSize);
		if (optionalHeaderSize > 0) {
			os.write(optionalHeader);
		}

		os.write(data);
	}

	/**
	 * Write the SEC header.
	 * @param os
	 *            Stream to write to.
	 * @param type
	 *            Type of the SEC record.
	 * @param lengthOfData
	 *            Size of the record to write.
	 * @throws IOException
	 *             An error occurred during IO operation.
	 */
	private void writeSecHeader(final OutputStream os, final int type, final int lengthOfData) throws IOException {

		// An 8-byte little-endian header: bytes 0xFE and 0xCA, the type as 16 bits, then the
		// length as 32 bits.
		final ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		buffer.put((byte) 0xFE);
		buffer.put((byte) 0xCA);
		buffer.putShort((short) type);
		buffer.putInt(lengthOfData);
		os.write(buffer.array());
	}

	/**
	 * Computes a hash for the content of an archive.
	 * @param archive
	 *            Component to hash.
	 * @throws TetraPackagerException
	 *             An error occurred during hash generation.
	 */
	private void hashArchive(final File archive) throws TetraPackagerException {

		FileInputStream stream = null;
		try {

			// Read the component
			stream = new FileInputStream(archive);
			final TarInputStream tis = new TarInputStream(stream);

			// Initialize the hash computation
			final SecHashDigest secHashStream = new SecHashDigest(MessageDigest.getInstance(PACKAGE_HASHES_ALGORITHM), BLOCK_LENGTH);
			TarEntry entry;
			// One digest is shared across entries. digest() followed by reset() gives each inner
			// file an independent hash.
			while ((entry = tis.getNextEntry()) != null) {

				final long expectedSize = entry.getSize();

				// Compute the hashes while reading the entry
				final DigestInputStream dis = new DigestInputStream(tis, secHashStream);

				// Read all the entry data to update the hash
				final byte[] buffer = new byte[BLOCK_LENGTH * 4];
				// Reads until the end of the current entry, so the hash covers the whole entry
				// before the next header is read.
				while (dis.read(buffer) > 0) {
					// continue
				}
				// Every data file is recorded with mode 0100644 and ids 0. The size comes from the
				// tar header, not from the bytes read.
				this.contentHashes.add(new FileHash(entry.getHeader().name.toString(), secHashStream.digest(), expectedSize, 0100644, 0, 0));
				secHashStream.reset();
			}
		}
		catch (final IOException exception) {
			throw new TetraPackagerException("Unable to hash data component.", exception);
		}
		catch (final NoSuchAlgorithmException exception) {
			throw new TetraPackagerException("Unable to hash data component.", exception);
		}
		finally {
			if (stream != null) {
				try {
					stream.close();
				}
				catch (final IOException exception) {
					throw new TetraPackagerException("Unexpected error.", exception);
				}
			}
		}
	}


	/**
	 * Generates the package information file.
	 * @param fileName
	 *            Name of the file to add to the package.
	 * @param fileContent
	 *            Content of the file.
	 * @param tos
	 *            Stream used to write the package information.
	 * @param dos
	 *            Stream computing the hash of the written content.
	 * @param filenameRoot
	 *            Path prepended to the file name in the hashes.
	 * @throws IOException
	 *             An error occurred during I/O operation.
	 */
	private void writeInfoFile(final String fileName, final byte[] fileContent, final TarOutputStream tos, final DigestOutputStream dos, final String filenameRoot) throws IOException {

		// Create the tar entry
		final TarEntry entry = TarUtils.createEntry(fileName);
		entry.setSize(fileContent.length);
		tos.putNextEntry(entry);

		// Write its content
		dos.on(true);
		tos.write(fileContent);
		// The recorded path is the pkginfo root plus the file name. The digest is taken and reset
		// before hashing is switched off, so the next file starts clean.
		this.infoHashes.add(new FileHash(String.format("%s%s", filenameRoot, fileName), dos.getMessageDigest().digest(), fileContent.length, PKG_INFO_MODE, 0, 0));
		dos.getMessageDigest().reset();
		dos.on(false);
	}

}
