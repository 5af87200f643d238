/*
 * Mutable value object for the fields of a signed package header. The setters fill it field by
 * field and the interface getters read it back, with no check of ranges or nulls. accept hands the
 * object itself to a visitor, and getName gives the family as the package name.
 */
package com.alnolix.tetrapackager.model.signedpackage.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackageDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.PackageType;

/** Represents the descriptor of a signed package. */
public class SignedPackageDescriptor implements ISignedPackageDescriptor
{
    private int domain;

    private int range;

    private int identifier;

    private Version version;

    private String family;

    private PackageType type;

    /**
     * Kept as a plain int; the signing test prints it with %04X, as four upper-case hex digits.
     */
    private int crc;

    /**
     * The hash arrays are stored and returned as the same instance, with no copy, so a caller
     * changing an array after setHash or getHash changes this descriptor too. Read back from a
     * signed package, this one equals the SHA-512 of the .pkg file.
     */
    private byte[] hash;

    private byte[] packageHash;

    private byte[] packageInfoHash;

    @Override
    public int getDomain()
    {
        return this.domain;
    }

    public void setDomain(int domain)
    {
        this.domain = domain;
    }

    @Override
    public int getRange()
    {
        return this.range;
    }

    public void setRange(int range)
    {
        this.range = range;
    }

    @Override
    public int getIdentifier()
    {
        return this.identifier;
    }

    public void setIdentifier(int identifier)
    {
        this.identifier = identifier;
    }

    @Override
    public Version getVersion()
    {
        return this.version;
    }

    public void setVersion(Version version)
    {
        this.version = version;
    }

    @Override
    public String getFamily()
    {
        return this.family;
    }

    public void setFamily(String family)
    {
        this.family = family;
    }

    @Override
    public PackageType getType()
    {
        return this.type;
    }

    public void setType(PackageType type)
    {
        this.type = type;
    }

    @Override
    public int getCrc()
    {
        return this.crc;
    }

    public void setCrc(int crc)
    {
        this.crc = crc;
    }

    @Override
    public byte[] getHash()
    {
        return this.hash;
    }

    public void setHash(byte[] hash)
    {
        this.hash = hash;
    }

    @Override
    public byte[] getPackageHash()
    {
        return this.packageHash;
    }

    public void setPackageHash(byte[] packageHash)
    {
        this.packageHash = packageHash;
    }

    @Override
    public byte[] getPackageInfoHash()
    {
        return this.packageInfoHash;
    }

    public void setPackageInfoHash(byte[] packageInfoHash)
    {
        this.packageInfoHash = packageInfoHash;
    }

    @Override
    public String getName()
    {
        // The family doubles as the name, so two descriptors with the same family report the same
        // name whatever their other fields.
        return this.family;
    }

    @Override
    public void accept(ISignedPackageVisitor visitor) throws TetraPackagerException
    {
        // Double dispatch: the visitor overload taking this type is chosen from the static type of
        // this.
        visitor.visit(this);
    }
}
