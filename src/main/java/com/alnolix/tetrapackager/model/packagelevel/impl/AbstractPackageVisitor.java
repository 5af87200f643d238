/*
 * Base visitor whose visit of a TeliumPackage visits its four parts in a fixed order: content,
 * content hashes, information, then information hashes.
 */
package com.alnolix.tetrapackager.model.packagelevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;

public abstract class AbstractPackageVisitor implements IPackageVisitor {

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.alnolix.tetrapackager.model.packagelevel.impl.IPackageVisitor#visit(
	 *      com.alnolix.tetrapackager.model.packagelevel.impl.TeliumPackage)
	 */
	@Override
	public void visit(TeliumPackage element) throws TetraPackagerException {
		// Each part must be non-null here, because accept is called on it directly.
		element.getContent().accept(this);
		element.getContentHashes().accept(this);
		element.getInformation().accept(this);
		element.getInformationHashes().accept(this);
	}

}
