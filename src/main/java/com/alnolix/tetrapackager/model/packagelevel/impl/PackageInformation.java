/*
 * Information element for the pkginfo.tar entry, holding the raw bytes of its .depend, .t3desc and
 * .needed files. A visitor reads those files and stores each through its setter, and each getter
 * returns null until its setter is called. The setters keep the array passed in and the getters
 * return that same array.
 */
package com.alnolix.tetrapackager.model.packagelevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.packagelevel.IPackageInformation;

class PackageInformation implements IPackageInformation {

	/**
	 * The software informations file.
	 */
	private final PackageElementEntry softwareInformationFile;

	/**
	 * The content of the <code>.t3desc</code>.
	 */
	private byte[] t3descFileContent;
	
	/**
	 * The content of the <code>.depend</code>.
	 */
	private byte[] dependFileContent;
	
	/**
	 * The content of the <code>.needed</code>.
	 */
	private byte[] neededFileContent;

	/**
	 * Instantiate a new package information.
	 * @param softwareInformationFile the software informations file.
	 */
	public PackageInformation(PackageElementEntry softwareInformationFile) {
		super();
		this.softwareInformationFile = softwareInformationFile;
	}

	@Override
	public PackageElementEntry getEntry() {
		return softwareInformationFile;
	}

	@Override
	public String getName() {
		return softwareInformationFile.getFilename();
	}
	
	/**
	 * Called once per .depend entry found; a later call replaces the earlier bytes, and likewise
	 * for the other two setters.
	 */
	public void setDepend(byte[] depend) {
		this.dependFileContent = depend;
	}

	@Override
	public byte[] getDepend() {
		return dependFileContent;
	}

	public void setNeeded(byte[] needed) {
		this.neededFileContent = needed;
	}
	@Override
	public byte[] getNeeded() {
		return neededFileContent;
	}

	public void setT3desc(byte[] T3desc) {
		this.t3descFileContent = T3desc;
	}
	
	@Override
	public byte[] getT3desc() {
		return t3descFileContent;
	}

	@Override
	public void accept(IPackageVisitor visitor) throws TetraPackagerException {
		visitor.visit(this);
	}

}
