/*
 * Pairs a signature with the package it signs. Both fields start null and are set one at a time as
 * the matching tar entries are met, in whatever order they appear. A later call to either setter
 * replaces the earlier value.
 */
package com.alnolix.tetrapackager.model.signedpackage.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.packagelevel.IPackage;
import com.alnolix.tetrapackager.model.signedpackage.ISignature;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackage;

/** Represents a signed package. */
class SignedPackage implements ISignedPackage
{
    private ISignature signature;

    /**
     * Stays null when the reader's maximum depth stops at the signed package level.
     */
    private IPackage thePackage;

    /** Instantiates a signed package. */
    public SignedPackage()
    {
    }

    /**
     * Set the signature.
     * @param signature The signature.
     */
    public void setSignature(ISignature signature)
    {
        this.signature = signature;
    }

    @Override
    public ISignature getSignature()
    {
        return this.signature;
    }

    /**
     * Set the package.
     * @param thePackage The package.
     */
    public void setPackage(IPackage thePackage)
    {
        this.thePackage = thePackage;
    }

    @Override
    public IPackage getPackage()
    {
        return this.thePackage;
    }

    @Override
    public void accept(ISignedPackageVisitor visitor) throws TetraPackagerException
    {
        visitor.visit(this);
    }

    @Override
    public String getName()
    {
        // The name is the family from the signature's descriptor, so it needs a signature whose
        // descriptor has been set; before that the chained calls throw a NullPointerException.
        return getSignature().getDescriptor().getFamily();
    }
}
