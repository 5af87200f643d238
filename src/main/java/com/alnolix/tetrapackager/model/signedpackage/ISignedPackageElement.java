package com.alnolix.tetrapackager.model.signedpackage;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.IElement;
import com.alnolix.tetrapackager.model.signedpackage.impl.ISignedPackageVisitor;

/** Defines an element of a signed package */
public interface ISignedPackageElement extends IElement
{
    /**
     * Accept a visitor
     * @param visitor {@link ISignedPackageVisitor}.
     * @throws TetraPackagerException if any error occurred
     */
    public void accept(ISignedPackageVisitor visitor) throws TetraPackagerException;
}
