/*
 * Holds the parts of a package as a plain model: one entry naming the package file, plus content,
 * content hashes, information and information hashes, each set separately after construction. The
 * getters only return what was set, so a part that was never set comes back null. accept passes
 * this object itself to a visitor, and any walk through the parts is left to that visitor.
 */
package com.alnolix.tetrapackager.model.packagelevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.packagelevel.IPackage;
import com.alnolix.tetrapackager.model.packagelevel.IPackageContent;
import com.alnolix.tetrapackager.model.packagelevel.IPackageHashes;
import com.alnolix.tetrapackager.model.packagelevel.IPackageInformation;

class TeliumPackage implements IPackage {

	/**
	 * getName and getEntry read this field, so constructing with a null entry makes getName throw
	 * NullPointerException.
	 */
	private PackageElementEntry entry;
	private IPackageContent content;
	/**
	 * Content hashes and information hashes share the IPackageHashes type, and only the field they
	 * sit in tells them apart.
	 */
	private IPackageHashes contentHashes;
	private IPackageInformation packageInfo;
	private IPackageHashes packageInfoHashes;

	/**
	 * Only the entry is set here; the four parts stay null until their setters run.
	 */
	public TeliumPackage(final PackageElementEntry entry) {
		this.entry = entry;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(final IPackageContent content) {
		// Setters replace any earlier value without checks, so calling one twice keeps the last
		// value.
		this.content = content;
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.IPackage#getContent()
	 */
	@Override
	public IPackageContent getContent() {
		return this.content;
	}

	/**
	 * @param contentHashes
	 *            the contentHashes to set
	 */
	public void setContentHashes(final IPackageHashes contentHashes) {
		this.contentHashes = contentHashes;
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.IPackage#getContentHashes()
	 */
	@Override
	public IPackageHashes getContentHashes() {
		return this.contentHashes;
	}

	/**
	 * @param packageInfo
	 *            the packageInfo to set
	 */
	public void setInformation(final IPackageInformation packageInfo) {
		this.packageInfo = packageInfo;
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.IPackage#getInformation()
	 */
	@Override
	public IPackageInformation getInformation() {
		return this.packageInfo;
	}

	/**
	 * @param packageInfoHashes
	 *            the packageInfoHashes to set
	 */
	public void setInformationHashes(final IPackageHashes packageInfoHashes) {
		this.packageInfoHashes = packageInfoHashes;
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.IPackage#getInformationHashes()
	 */
	@Override
	public IPackageHashes getInformationHashes() {
		return this.packageInfoHashes;
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.IPackage#getName()
	 */
	@Override
	public String getName() {
		// Returns the entry's filename rather than a separately stored name.
		return this.entry.getFilename();
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.IPackage#getEntry()
	 */
	@Override
	public PackageElementEntry getEntry() {
		return this.entry;
	}

	/*
	 * (non-Javadoc)
	 * @see com.alnolix.tetrapackager.model.packagelevel.IPackage#accept(com.alnolix.tetrapackager.model.packagelevel.impl.IPackageVisitor)
	 */
	@Override
	public void accept(final IPackageVisitor visitor) throws TetraPackagerException {
		// Passes this object, not its parts, to the visitor; visiting the parts is left to the
		// visitor's visit method.
		visitor.visit(this);
	}
}
