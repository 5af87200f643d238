/*
 * Content element for the pkg.tar entry: it keeps the tar entry for its name and size, and a
 * visitor fills its component array through setComponents. Until that call, getComponents returns
 * null.
 */
package com.alnolix.tetrapackager.model.packagelevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.componentlevel.IComponent;
import com.alnolix.tetrapackager.model.packagelevel.IPackageContent;

/**
 * Represents the contents of the inner <code>pkg.tar</code>.<br/>
 * It is read on the fly during the visit and components' content are not stored.
 */
class PackageContent implements IPackageContent {

	/**
	 * The entry in the P2 package.
	 */
	private PackageElementEntry entry;

	/**
	 * PackageReader sets this to an empty array when reading is limited to package level.
	 */
	private IComponent[] components;
	
	/**
	 * Instantiate a new package content.
	 * @param entry the entry.
	 */
	public PackageContent(PackageElementEntry entry) {
		this.entry = entry;
	}
	

	@Override
	public void accept(IPackageVisitor visitor) throws TetraPackagerException {
		// Dispatches to the visit overload for PackageContent.
		visitor.visit(this);
	}

	@Override
	public String getName() {
		return entry.getFilename();
	}


	@Override
	public PackageElementEntry getEntry() {
		return entry;
	}


	@Override
	public IComponent[] getComponents() {
		return components;
	}


	public void setComponents(IComponent[] components) {
		this.components = components;
	}

}
