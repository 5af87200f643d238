package com.alnolix.tetrapackager.utils.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.exception.UnexpectedFormatException;
import com.alnolix.tetrapackager.model.PackageElementEntry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;

/**
 * Tar utilities.
 */
public abstract class TarUtils {

	/**
	 * Convert a tar entry to a tetra entry object
	 * @param entry a tar entry
	 * @return the equivalent tetra entry
	 * @throws UnexpectedFormatException if the tar entry contains invalid entries or attributes
	 */
	public static PackageElementEntry fromTarEntry(TarEntry entry) throws UnexpectedFormatException {

		PackageElementEntry result = new PackageElementEntry(entry.getName(), entry.getSize());
		// trim strips trailing spaces and NULs, so magic fields padded either way both compare
		// equal to "ustar".
		if (!entry.getHeader().magic.toString().trim().equals("ustar")) {
			throw new UnexpectedFormatException("Invalid tar entry.");
		}

		result.setFilename(entry.getName());
		result.setLinkname(entry.getHeader().linkName.toString());
		result.setDirectoryFlag(entry.isDirectory());
		// Only type '2' counts as a link; other link types fall through as regular entries.
		result.setLinkFlag(entry.getHeader().linkFlag == 0x32); // '2': symbolic link.
		result.setLastModified(entry.getModTime().getTime());
		result.setSize(entry.getSize());
		result.setGroupName(entry.getGroupName());
		result.setUserName(entry.getUserName());
		return result;
	}

	/**
	 * Create a tar entry with appropriate value.
	 * @param filepath the file path
	 * @return the created entry
	 */
	public static TarEntry createEntry(String filepath) {

		// Size and time start at zero; callers set the size before writing. The fixed time means
		// the header does not depend on when it was written.
		TarHeader header = TarHeader.createHeader(filepath, 0L, 0L, false, 0100644);
		header.groupName = new StringBuffer("nobody");
		header.groupId = 2457;
		header.userName = new StringBuffer("nobody");
		header.userId = 2457;
		header.modTime = 0L;
		// Octal 0100644 is a regular file with rw-r--r-- permissions.
		header.mode = 0100644; // Default mode.
		header.linkFlag = 0x30; // Standard file.
		return new TarEntry(header);
	}

	/**
	 * Extract an entry from a tar archive.
	 * @param entry the entry we want to untar
	 * @param outputDirectory the directory to which the file is copied
	 * @param is an input stream opened to the tar archive
	 * @return boolean Returns false if a link entry could not be copied on Windows, else returns true.
	 * @throws IOException if an error occur reading the tar archive or a resource requested by the archive.
	 * @throws TetraPackagerException if an error occur during the extraction.
	 */
	public static boolean untar(PackageElementEntry entry, File outputDirectory, InputStream is)
		throws IOException, TetraPackagerException {

		File output = new File(outputDirectory, entry.getFilename());
		// Canonical paths are compared before anything is written, so names that resolve outside
		// the output directory, such as those with "..", are refused.
		if (!isInsideDirectory(outputDirectory, output)) {
			throw new TetraPackagerException(String.format("%s: Entry is outside of the output directory.", entry.getFilename()));
		}
		Path outputPath;
		try {
			// toPath throws InvalidPathException for names this file system cannot hold.
			outputPath = output.toPath();
		} catch (InvalidPathException e) {
			throw new TetraPackagerException(String.format("%s: Invalid file name for the current file system.", entry.getFilename()), e);
		}

		if (entry.isDirectoryFlag()) {

			// Create the directory.
			if (!output.exists() && !output.mkdirs()) {
				throw new TetraPackagerException(String.format("Unable to create directory %s.", output.toString()));
			}
			// A directory that already exists also gets its modification time set.
			Files.setLastModifiedTime(outputPath, FileTime.fromMillis(entry.getLastModified()));

		} else if (entry.isLinkFlag()) {

			// Hard/Symlink
			File linkTarget = new File(outputPath.getParent().toFile(), entry.getLinkname());
			if (!isInsideDirectory(outputDirectory, linkTarget)) {
				throw new TetraPackagerException(String.format("%s: Link target is outside of the output directory.", entry.getFilename()));
			}
			// Copying needs the target to exist already, that is, extracted earlier in archive
			// order. A failed copy returns false instead of throwing.
			if (TetraPackagerUtils.isWindows()) {

				// Unable to create symbolic link on Windows, trying to copy the file instead.
				try {
					Files.copy(linkTarget.toPath(), outputPath, StandardCopyOption.REPLACE_EXISTING,
						StandardCopyOption.COPY_ATTRIBUTES);
				} catch (IOException e) {
					return false;
				}

			} else {
				// The link points to the parent-resolved target path, not the raw link name. It
				// fails if outputPath already exists.
				Files.createSymbolicLink(outputPath, linkTarget.toPath());
			}
		} else {

			// Extract the file.
			outputPath.getParent().toFile().mkdirs(); // Make sure to create the parents directories.
			TetraPackagerUtils.extractFileStream(output, "", is, entry.getSize());

			// Set modification date.
			Files.setLastModifiedTime(outputPath, FileTime.fromMillis(entry.getLastModified()));
		}

		return true;
	}

	/**
	 * Check whether a file is located inside a directory, once both paths are resolved.
	 * @param directory the base directory
	 * @param file the file to check
	 * @return true if the file is the directory itself or located below it
	 * @throws IOException if a path cannot be resolved
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		// A null directory stands for the current working directory.
		File base = (directory != null) ? directory : new File("");
		Path basePath = base.getCanonicalFile().toPath();
		Path filePath = file.getCanonicalFile().toPath();
		// Path.startsWith compares whole name elements, so "/out" does not contain "/outside".
		return filePath.startsWith(basePath);
	}
}
