package com.alnolix.tetrapackager.model.certificate.impl;

/**
 * ASN.1 constructed element.
 * 
 *
 */
class ASN1Constructed implements IASN1Element
{
    /** ASN.1 element type */
    private int type;
    /** ASN.1 element children */
    private IASN1Element[] children;
    /** ASN.1 element content */
    private byte[] buffer;
    
    /**
     * Constructed element constructor.
     * @param type Element type
     * @param children Element children
     * @param buffer Element content
     */
    public ASN1Constructed(int type, IASN1Element[] children, byte[] buffer)
    {
        // Arrays are kept as given, not copied; buffer holds the element's whole encoding: tag,
        // length bytes and every child's buffer.
        this.type = type;
        this.children = children;
        this.buffer = buffer;
    }

    /**
     * Get constructed element type.
     * @return element type
     */
    public int getType()
    {
        // Only the low five tag bits; class and constructed bits are not kept.
        return type;
    }

    /**
     * Check if element is constructed.
     * @return element is constructed
     */
    public boolean isConstucted()
    {
        // Always true, whether or not the children were parsed.
        return true;
    }

    /**
     * Get element children i.e. underlying elements.
     * @return children elements
     */
    public IASN1Element[] getChildren()
    {
        return children;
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
