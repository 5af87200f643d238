package com.alnolix.tetrapackager.utils.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.SortedMap;
import java.util.TreeMap;

import org.kamranzafar.jtar.TarEntry;

/**
 * File visitor collecting the tar entries of the files found under a base directory.
 */
public class ArchiveFileVisitor extends SimpleFileVisitor<Path> {

	/**
	 * Base path
	 */
	private Path basePath;
	
	/**
	 * Sorted map of file path and associated tar entry, sorting order is based on path.
	 */
	SortedMap<String, TarEntry> entries;
	
	/**
	 * Constructor
	 * @param basePath the start point
	 */
	public ArchiveFileVisitor(Path basePath) {
		this.basePath = basePath;
		// A TreeMap iterates in String order of the relative path, whatever order the file system
		// visits files in.
		entries = new TreeMap<>();
	}

	/**
	 * Get the collection of entries required to create the package archive.
	 * @return a sorted map on the list of entries
	 */
	public SortedMap<String, TarEntry> getEntries() {
		return entries;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {

		Path relativePath = basePath.relativize(file);
		// String.matches must match the whole path, so one character outside space to tilde
		// rejects the file.
		if (!relativePath.toString().matches(TetraPackagerUtils.getArchiveAuthorizedChars())) {
			throw new IOException(String.format("%s: Path must only contains printable ASCII characters.", relativePath));
		}
		File theFile = file.toFile();
		TarEntry entry = new TarEntry(theFile, relativePath.toString());
		entry.setGroupName("nobody");
		// Owner fields are reset, so the archive never carries the local user or group.
		entry.setGroupId(0);
		entry.setUserName("nobody");
		entry.setUserId(0);
		// The key is the relative path, so a repeated path replaces the earlier entry.
		entries.put(relativePath.toString(), entry);
		return FileVisitResult.CONTINUE;
	}
}
