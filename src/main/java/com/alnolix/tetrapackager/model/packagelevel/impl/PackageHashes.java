/*
 * Hashes element wrapping a pkg.hashes or pkginfo.hashes tar entry; its name and entry come from
 * that tar entry, and accept sends it to the visitor's PackageHashes overload.
 */
package com.alnolix.tetrapackager.model.packagelevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.packagelevel.IPackageHashes;

class PackageHashes implements IPackageHashes {

	/**
	 * The hashes file
	 */
	private PackageElementEntry fileHashesFile;
	
	/**
	 * The content of the hashes file.
	 */
	private byte[] hashesContent;
	
	/**
	 * Instantiate new package hashes.
	 * @param fileHashesFile the hashes file.
	 */
	public PackageHashes(PackageElementEntry fileHashesFile) {
		super();
		this.fileHashesFile = fileHashesFile;
	}

	@Override
	public PackageElementEntry getEntry() {
		return fileHashesFile;
	}
	
	@Override
	public byte[] getHashesContent() {
		return hashesContent;
	}
	
	@Override
	public String getName() {
		// The full entry filename, which PackageReader compares exactly to choose which hash it
		// stores.
		return fileHashesFile.getFilename();
	}

	@Override
	public void accept(IPackageVisitor visitor) throws TetraPackagerException {
		visitor.visit(this);
	}

}
