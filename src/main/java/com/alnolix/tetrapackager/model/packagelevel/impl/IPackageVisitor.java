/*
 * Double-dispatch interface: each package element's accept calls the visit overload for its own
 * concrete class, so a visitor handles each element type in a separate method.
 */
package com.alnolix.tetrapackager.model.packagelevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;

public interface IPackageVisitor {
	public void visit(TeliumPackage element) throws TetraPackagerException;
	public void visit(PackageContent element) throws TetraPackagerException;
	public void visit(PackageInformation element) throws TetraPackagerException;
	public void visit(PackageHashes element) throws TetraPackagerException;
}
