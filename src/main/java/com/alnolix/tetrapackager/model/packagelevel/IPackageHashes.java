/*
 * Package hashes element that exposes the raw bytes of a hashes file.
 */
package com.alnolix.tetrapackager.model.packagelevel;

import com.alnolix.tetrapackager.model.IPackagedElement;

public interface IPackageHashes extends IPackageElement, IPackagedElement {
	public byte[] getHashesContent();
}
