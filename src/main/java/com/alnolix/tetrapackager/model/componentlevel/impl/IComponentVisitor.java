/*
 * A visitor with one overload for each listed element class. Each shown accept method calls
 * visit(this), so the compile-time type of the element picks the overload. Adding a new visited
 * class means adding an overload here and in every implementation. Any visit may throw
 * TetraPackagerException, which accept lets pass through.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;

public interface IComponentVisitor {

	void visit(ComponentDescriptor element) throws TetraPackagerException;

	void visit(Scheme element) throws TetraPackagerException;

	void visit(TrustedComponentDescriptor element) throws TetraPackagerException;

	void visit(TrustedSubComponent element) throws TetraPackagerException;

	void visit(Component element) throws TetraPackagerException;

	void visit(ESSPContent content) throws TetraPackagerException;

	void visit(FileSubComponent content) throws TetraPackagerException;

	void visit(FileComponent fileComponent) throws TetraPackagerException;
}
