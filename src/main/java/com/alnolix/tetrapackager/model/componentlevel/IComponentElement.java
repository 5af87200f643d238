package com.alnolix.tetrapackager.model.componentlevel;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.IElement;
import com.alnolix.tetrapackager.model.componentlevel.impl.IComponentVisitor;

/**
 * <p>
 * This interface is the <b>root</b> of all component internal elements.
 * </p>
 * <p>
 * It inherits from {@link IElement} and extends it to the
 * {@link IComponentVisitor} context.
 * </p>
 * 
 * @see IElement
 */
public interface IComponentElement extends IElement {

    /**
     * Allow the visitor to parse the package.
     * 
     * @param visitor
     *            The component visitor.
     * @throws TetraPackagerException
     *             if any processing error occurs.
     */
    void accept(IComponentVisitor visitor) throws TetraPackagerException;
}
