package com.alnolix.tetrapackager.model.certificate.impl;

/**
 * Primitive ASN.1 element.
 * 
 *
 */
class ASN1Primitive implements IASN1Element
{
    /** Default empty array for children retrieval */
    private static final IASN1Element[] EMPTY = new IASN1Element[0];
    /** ASN.1 element type */
    int type;
    /** ASN.1 element value */
    byte[] value;
    /** ASN.1 element content */
    byte[] buffer;

    /**
     * Primitive ASN.1 element.
     * 
     * @param type ASN.1 element type
     * @param value ASN.1 element value 
     * @param buffer ASN.1 element content
     */
    public ASN1Primitive(int type, byte[] value, byte[] buffer)
    {
        // Value holds only the content bytes; buffer holds tag, length bytes and value. Arrays are
        // kept as given.
        this.type = type;
        this.value = value;
        this.buffer = buffer;
    }
    
    /**
     * Get ASN.1 element value.
     * @return element value
     */
    public byte[] getValue()
    {
        return value;
    }

    /**
     * Get ASN.1 element type.
     * @return element type
     */
    public int getType()
    {
        return type;
    }

    /**
     * Check if element is constructed.
     * @return element is constructed
     */
    public boolean isConstucted()
    {
        return false;
    }

    /**
     * Get the underlying ASN.1 elements (always return an empty array).
     * @return empty array
     */
    public IASN1Element[] getChildren()
    {
        // Always the same shared empty array, never null, so loops over children need no null
        // check.
        return EMPTY;
    }

    /**
     * Get element content.
     * @return element content
     */
    public byte[] getBuffer()
    {
        return buffer;
    }
}
