/*
 * Walks a component tree depth-first. A component's sub-components are visited before its
 * descriptor. Schemes and trusted sub-components pass the visitor on to their descriptor and
 * content, skipping whichever is null.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.componentlevel.ISubComponent;

/**
 * <b>Abstract visitor</b> body.
 */
public abstract class AbstractComponentVisitor implements IComponentVisitor {

	@Override
	public void visit(Component element) throws TetraPackagerException {
		for (ISubComponent subComponent : element.getSubComponents()) {
			subComponent.accept(this);
		}
		// Runs only after every sub-component has been visited, so the descriptor is always seen
		// last.
		element.getDescriptor().accept(this);
	}

	@Override
	public void visit(Scheme element) throws TetraPackagerException {
		if (element.getDescriptor() != null) {
            element.getDescriptor().accept(this);
        }
	}

	@Override
	public void visit(TrustedSubComponent element) throws TetraPackagerException {
		if (element.getDescriptor() != null) {
			element.getDescriptor().accept(this);
        }
		if (element.getContent() != null) {
			element.getContent().accept(this);
        }
	}

}
