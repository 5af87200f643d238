package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.componentlevel.IComponent;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.ISubComponent;

/**
 * Implementation of the {@link IComponent}.
 */
class Component implements IComponent {

	/**
	 * Descriptor associated to the component.
	 */
	private IComponentDescriptor descriptor;

	/**
	 * Sub-components associated to the component.
	 */
	private ISubComponent[] subComponents = new ISubComponent[0];

	/**
	 * File referenced inside the package.
	 */
	private PackageElementEntry entry;

	/**
	 * Constructor of {@link Component}.
	 * 
	 * @param entry The package entry associated to the component.
	 */
	public Component(final PackageElementEntry entry) {
		super();
		this.entry = entry;
	}

	@Override
	public String getName() {
		// The name comes from the package entry, so a component built with a null entry fails
		// here.
		return this.entry.getFilename();
	}

	@Override
	public PackageElementEntry getEntry() {
		return this.entry;
	}

	@Override
	public IComponentDescriptor getDescriptor() {
		// This is null until setDescriptor is called.
		return this.descriptor;
	}

    public void setDescriptor(IComponentDescriptor descriptor) {
        this.descriptor = descriptor;
    }
	
	@Override
	public ISubComponent[] getSubComponents() {
		// This returns the stored array itself. Changing its elements changes this component's
		// sub-components.
		return this.subComponents;
	}

    /**
     * The array is kept as given. Passing null replaces the empty default, and visiting the
     * component then throws NullPointerException.
     */
    public void setSubComponents(ISubComponent[] subComponents) {
        this.subComponents = subComponents;
    }

	@Override
	public void accept(IComponentVisitor visitor) throws TetraPackagerException {
		// The call passes this as a Component, which selects the visitor's Component overload.
		visitor.visit(this);
	}

}
