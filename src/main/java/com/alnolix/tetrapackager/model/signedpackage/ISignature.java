package com.alnolix.tetrapackager.model.signedpackage;

import com.alnolix.tetrapackager.model.IPackagedElement;
import com.alnolix.tetrapackager.model.certificate.ISignedElement;

/**
 * Defines a package signature.
 */
public interface ISignature extends ISignedPackageElement, ISignedElement, IPackagedElement
{
    /**
     * Get the package descriptor.
     * @return The package descriptor.
     */
    public ISignedPackageDescriptor getDescriptor();
}
