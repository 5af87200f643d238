/*
 * Supplies the default walk for signed package visitors: a signed package passes the visitor on to
 * its signature, and a signature passes it on to its descriptor.
 */
package com.alnolix.tetrapackager.model.signedpackage.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;

/** Abstract class of signed package visitor. */
public abstract class AbstractSignedPackageVisitor implements ISignedPackageVisitor
{
    @Override
    public void visit(SignedPackage element) throws TetraPackagerException
    {
        element.getSignature().accept(this);
    }

    @Override
    public void visit(Signature element) throws TetraPackagerException
    {
        element.getDescriptor().accept(this);
    }
}
