package com.alnolix.tetrapackager.model.signedpackage;

import com.alnolix.tetrapackager.model.Version;

/**
 * Defines a signed package descriptor.
 */
public interface ISignedPackageDescriptor extends ISignedPackageElement
{
    /**
     * Get the signed package domain.
     * @return The domain in a three digits format.
     */
    public int getDomain();

    /**
     * Get the signed package range.
     * @return The range.
     */
    public int getRange();

    /**
     * Get the signed package identifier.
     * @return The signed package identifier in a five digits format.
     */
    public int getIdentifier();

    /**
     * Get the signed package version.
     * @return The signed package version in a six digits format.
     */
    public Version getVersion();

    /**
     * Get the signed packaged family name.
     * @return The signed package family name. The family name is stored as an ASCII character string.
     */
    public String getFamily();

    /**
     * Get the signed package type.
     * @return The signed package type.
     */
    public PackageType getType();

    /**
     * Get the signed package CRC.
     * @return The signed package CRC.
     */
    public int getCrc();

    /**
     * Get the signature hash.
     * @return The signature hash.
     */
    public byte[] getHash();

    /**
     * Get the package hash.
     * @return The package hash.
     */
    public byte[] getPackageHash();

    /**
     * Get the package information hash.
     * @return The package information hash.
     */
    public byte[] getPackageInfoHash();
}
