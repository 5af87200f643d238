/*
 * Package information element that exposes the raw bytes of its depend, needed and t3desc files.
 */
package com.alnolix.tetrapackager.model.packagelevel;

import com.alnolix.tetrapackager.model.IPackagedElement;

public interface IPackageInformation extends IPackageElement, IPackagedElement {

	public byte[] getDepend();
	public byte[] getNeeded();
	public byte[] getT3desc();
}
