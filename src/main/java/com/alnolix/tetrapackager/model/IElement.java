package com.alnolix.tetrapackager.model;

/**
 * General element information.
 * 
 *
 */
public interface IElement
{
    /**
     * Get the element name.
     * 
     * @return element name
     */
    public String getName();
}
