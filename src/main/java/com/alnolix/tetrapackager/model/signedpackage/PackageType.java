package com.alnolix.tetrapackager.model.signedpackage;

import com.alnolix.tetrapackager.model.componentlevel.ComponentType;

/** Define the signed package type. */
public enum PackageType
{
    /** Trusted application. */
    TRUSTED("T", ".P3T", ComponentType.TRUSTED),

    /** Operating system. */
    SYSTEM("O", ".P3O", null),

    /** User application. */
    APPLICATION("A", ".P3A", ComponentType.APPLICATION),

    /** Dynamic library. */
    DLL("L", ".P3L", ComponentType.LIBRARY),

    /** Parameter deliverables. */
    PARAMETER("P", ".P3P", ComponentType.PARAMETER),

    /** Linux kernel early data. */
    LINUX_KERNEL_EARLY_DATA("K", ".P3K", null),

    /** Linux native file. */
    LINUX_NATIVE_FILE("S", ".P3S", null),

    /** Live data package. */
    LIVE_DATA("D", ".P3D", ComponentType.DATA);

    /**
     * Identifier is the one-letter code read from offset 39 of a signature header and written as
     * the last field of a descriptor line; each constant's code is distinct.
     */
    private String identifier;
    private String extension;
    /**
     * Null for SYSTEM, LINUX_KERNEL_EARLY_DATA and LINUX_NATIVE_FILE, so callers of
     * getComponentType() must handle null.
     */
    private ComponentType componentType;

    PackageType(String identifier, String extension, ComponentType componentType)
    {
        this.identifier = identifier;
        this.extension = extension;
        this.componentType = componentType;
    }

    /**
     * Get a type based on its identifier.
     * @param identifier Identifier.
     * @return Type corresponding to the given identifier or null if no type map this identifier.
     */
    public static PackageType getTypeByIdentifier(String identifier)
    {
        // Identifiers are distinct, so the loop stops at the first match; a null or unknown
        // identifier returns null.
        PackageType[] values = PackageType.values();
        PackageType typeFound = null;
        for (int i = 0; i < values.length && typeFound == null; i++)
        {
            PackageType type = values[i];
            if (type.getIdentifier().equals(identifier))
            {
                typeFound = type;
            }
        }
        return typeFound;
    }

    /**
     * Get a type based on its enumeration name.
     * @param name the enumeration string value portion of the name.
     * @return the type or null if not found.
     */
    public static PackageType getTypeByName(String name)
    {
        // Matches the exact constant name and is case-sensitive: "DLL" finds DLL, "dll" and null
        // give null instead of an exception.
        PackageType retval = null;
        if (name != null)
        {
            try
            {
                retval = valueOf(PackageType.class, name);
            }
            catch (IllegalArgumentException e)
            {
                // Unknown name: no type.
            }
        }
        return retval;
    }

    /**
     * Returns the package type identifier.
     * @return The package type identifier.
     */
    public String getIdentifier()
    {
        return this.identifier;
    }

    /**
     * Returns the package type extension.
     * @return The package type extension.
     */
    public String getExtension()
    {
        return this.extension;
    }

    /**
     * Returns the associated component type.
     * @return The associated component type.
     */
    public ComponentType getComponentType()
    {
        return this.componentType;
    }
}
