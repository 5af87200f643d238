package com.alnolix.tetrapackager.model.componentlevel;

import com.alnolix.tetrapackager.model.IPackagedElement;

/**
 * <p>
 * This interface defines the <b>Component</b> container.
 * </p>
 * <p>
 * A component contains a {@link IComponentDescriptor} associated to a set of
 * {@link ISubComponent} differing according to the descriptor type.
 * </p>
 */
public interface IComponent extends IComponentElement, IPackagedElement {

    /**
     * Get the component descriptor.
     * 
     * @return The component descriptor.
     */
    IComponentDescriptor getDescriptor();

    /**
     * Get the component sub-components.
     * 
     * @return An array of collected sub-components.
     */
    ISubComponent[] getSubComponents();
}
