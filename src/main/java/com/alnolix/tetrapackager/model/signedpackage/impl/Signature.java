/*
 * Holds one signature of a signed package: the tar entry it was read from, plus the descriptor
 * parsed from that entry, while the signed-element data is kept by its base class. The reader
 * builds it from the entry and fills the descriptor later, during its visit, so the descriptor
 * stays null until that visit has run.
 */
package com.alnolix.tetrapackager.model.signedpackage.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.IPackagedElement;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.certificate.impl.AbstractSignedElement;
import com.alnolix.tetrapackager.model.signedpackage.ISignature;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackageDescriptor;

/** Represents a package signature. */
class Signature extends AbstractSignedElement implements ISignature, IPackagedElement
{
    /**
     * Set after construction through setDescriptor; null until then.
     */
    private ISignedPackageDescriptor descriptor;

    private PackageElementEntry entry;

    /**
     * Instantiates a package signature.
     * @param entry The package element entry.
     */
    public Signature(PackageElementEntry entry)
    {
        this.entry = entry;
    }

    /**
     * Set the package descriptor.
     * @param descriptor The package descriptor.
     */
    public void setDescriptor(ISignedPackageDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    @Override
    public ISignedPackageDescriptor getDescriptor()
    {
        return this.descriptor;
    }

    @Override
    public String getName()
    {
        // The name is the entry's file name, so an instance built with a null entry throws a
        // NullPointerException here.
        return getEntry().getFilename();
    }

    @Override
    public PackageElementEntry getEntry()
    {
        return this.entry;
    }

    @Override
    public void accept(ISignedPackageVisitor visitor) throws TetraPackagerException
    {
        // Double dispatch: the visitor's Signature overload runs, not the generic one.
        visitor.visit(this);
    }
}
