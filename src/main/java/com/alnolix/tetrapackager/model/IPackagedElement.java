package com.alnolix.tetrapackager.model;

/**
 * 
 * Interface for packaged elements.
 *
 */
public interface IPackagedElement
{
    /**
     * Get the package entry.
     * 
     * @return package entry
     */
    PackageElementEntry getEntry();
}
