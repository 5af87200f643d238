package com.alnolix.tetrapackager.model.signedpackage;

import com.alnolix.tetrapackager.model.packagelevel.IPackage;

/**
 * Defines a signed package.
 */
public interface ISignedPackage extends ISignedPackageElement
{
    /**
     * Get the signature.
     * @return The signature.
     */
    public ISignature getSignature();

    /**
     * Get the package.
     * @return The package.
     */
    public IPackage getPackage();
}
