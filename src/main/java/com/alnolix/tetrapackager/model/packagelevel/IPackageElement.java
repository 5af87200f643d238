package com.alnolix.tetrapackager.model.packagelevel;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.IElement;
import com.alnolix.tetrapackager.model.packagelevel.impl.IPackageVisitor;

/**
 * All element of a P2 package (except the package itself) must be an IPackageElement.<br/>
 * An IPackageElement is an IElement that you can accept a IPackageVisitor.
 */
public interface IPackageElement extends IElement {
	
	/**
	 * The element must receive an IPackageVisitor and call the visit method.
	 * @param visitor The visitor
	 * @throws TetraPackagerException 
	 */
	public void accept(IPackageVisitor visitor) throws TetraPackagerException;
}
