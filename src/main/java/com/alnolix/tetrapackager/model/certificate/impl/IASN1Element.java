package com.alnolix.tetrapackager.model.certificate.impl;

/**
 * ASN.1 element.
 * 
 *
 */
interface IASN1Element
{
    /**
     * Get ASN.1 element type.
     * @return element type
     */
    int getType();
    
    /**
     * Check if element is constructed.
     * @return element is constructed
     */
    boolean isConstucted();
    
    /**
     * Get the underlying ASN.1 elements if element is constructed. 
     * @return children of constructed elements or empty array for primitive elements
     */
    IASN1Element[] getChildren();
    
    /**
     * Get element content.
     * @return element content
     */
    byte[] getBuffer();
}
