/*
 * Top-level package made of four parts: the content, its hashes, the information, and the
 * information hashes.
 */
package com.alnolix.tetrapackager.model.packagelevel;

import com.alnolix.tetrapackager.model.IPackagedElement;

public interface IPackage extends IPackageElement, IPackagedElement {
	IPackageContent getContent();
	IPackageHashes getContentHashes();
	IPackageInformation getInformation();
	IPackageHashes getInformationHashes();
}
