/*
 * Package content element, which exposes the components found in the package as an array.
 */
package com.alnolix.tetrapackager.model.packagelevel;

import com.alnolix.tetrapackager.model.IPackagedElement;
import com.alnolix.tetrapackager.model.componentlevel.IComponent;

public interface IPackageContent extends IPackageElement, IPackagedElement {
	public IComponent[] getComponents();
}
