package com.alnolix.tetrapackager.model.certificate.impl;

import com.alnolix.tetrapackager.exception.UnexpectedFormatException;
import com.alnolix.tetrapackager.internal.utils.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

/**
 * ASN.1 reader.
 * 
 *
 */
class ASN1Reader
{
    /** Mask to check if the first two bits are 0 */
    private static final int UNIVERSAL_TAG_FLAG = 0xC0;
    /** Tag long mask */
    private static final int LONG_TAG_FLAG = 0x80;
    /** Tag constructed mask */
    private static final int CONSTRUCTED_TAG_FLAG = 0x20;
    /** Element tag mask */
    private static final int TAG_MASK = 0x1F;
    /** Mask to check for long length */
    private static final int DEFINITE_LONG_LENGTH_FLAG = 0x80;
    /** Mask giving the number of length bytes for long length */
    private static final int DEFINITE_LONG_LENGTH_MASK = 0x7F;
    /** Elements with indefinite length flag */
    private static final int INDEFINITE_LENGTH_VALUE = 0x80;
    
    /**
     * Read the content of the stream.
     * @param stream A stream providing ASN.1 content
     * @return ASN.1 element
     * @throws IOException Exceptions triggered while reading from the stream.
     */
    public IASN1Element read(InputStream stream) throws IOException
    {
        return read(stream, true);
    }
    
    /**
     * Read content of the stream.
     * @param stream A stream providing ASN.1 content
     * @param recursive Recursively read children elements
     * @return ASN.1 element
     * @throws IOException Exceptions triggered while reading from the stream.
     */
    public IASN1Element read(InputStream stream, boolean recursive) throws IOException
    {
        IASN1Element result = null;
        boolean isConstructed = false;
        boolean isUniversal = false;
        
        ByteArrayOutputStream elementBuffer = new ByteArrayOutputStream();
        
        // Get element type tag and determine if element is constructed
        int tag = stream.read();
        // Every byte read is copied to elementBuffer so the element's buffer reproduces its raw
        // encoding.
        elementBuffer.write(tag);
        
        // Get universal class elements tag (first two bits are 0)
        int type = tag & TAG_MASK;
        
        isConstructed = (tag & CONSTRUCTED_TAG_FLAG) != 0;
        isUniversal = (tag & UNIVERSAL_TAG_FLAG) == 0;
        
        // High-tag-number form for non-universal classes: further tag bytes follow while bit 8 is
        // set; type stays 31.
        if (!isUniversal && (type == 31))
        {
        	// Read the following tag bytes for special types
        	int subTag = 0;
        	
        	do
        	{
        		subTag = stream.read();
        		
        		if(subTag < 0)
        		{
        			throw new UnexpectedFormatException("Unexpected end of file.");
        		}
        		elementBuffer.write(subTag);
        	} 
        	while((subTag & LONG_TAG_FLAG) != 0);
        		
        }
        
        // Read the length
        int length = stream.read();
        elementBuffer.write(length);

        // Compute the length of the element
        if (length == INDEFINITE_LENGTH_VALUE)
        {
        	// Undefined, for constructed elements
            length = -1;
        }
        else if ((length & DEFINITE_LONG_LENGTH_FLAG) != 0)
        {
        	// Long definite length, for primitive elements
        	int lengthLength = length & DEFINITE_LONG_LENGTH_MASK;
        	// Long form: the low seven bits count the big-endian length bytes that follow, e.g.
        	// 0x82 0x01 0x00 gives 256.
        	byte[] lengthBuffer = new byte[lengthLength];
            stream.read(lengthBuffer);
            elementBuffer.write(lengthBuffer);
            // The leading zero byte keeps BigInteger from reading the length as negative, e.g.
            // 0xFF gives 255, not -1.
            byte[] tmp = new byte[lengthLength + 1];
            tmp[0] = 0;
            System.arraycopy(lengthBuffer, 0, tmp, 1, lengthBuffer.length);
            BigInteger n = new BigInteger(tmp);
            // Lengths that do not fit in a positive int are rejected.
            if (n.bitLength() > 31)
            {
                throw new UnexpectedFormatException("Invalid element length.");
            }
            length = n.intValue();
        }
        
        // Read the value
        if ((tag == 0) && (length <= 0))
        {
        	// The end-of-contents marker (tag byte 0) ends an indefinite-length constructed element
        	return null;
        }
        else if (isConstructed && recursive)
        {
        	// Underlying ASN.1 elements
        	boolean eofReached = false;
        	List<IASN1Element> children = new LinkedList<IASN1Element>();
        	int childLength = 0;
        	
        	// Indefinite length elements are read until their end marker
        	while (!eofReached && (length < 0 || childLength < length))
        	{
        		// Children are always parsed fully, whatever recursive was for this element.
        		IASN1Element child = read(stream);
        		
        		// Null stands for the end-of-contents marker (tag byte 0); it ends the loop and
        		// its bytes are not added to the buffer.
        		if (child == null)
        		{
        			eofReached = true;
        		}
        		else
        		{
        			// With a definite length, the loop stops once the children's encodings add up
        			// to at least length.
        			childLength += child.getBuffer().length;
        			elementBuffer.write(child.getBuffer());
        			children.add(child);
        		}
        	}
        	
        	result = new ASN1Constructed(type, children.toArray(new IASN1Element[children.size()]), elementBuffer.toByteArray());
        }
        else
        {
        	// Primitive value
        	if (length < 0)
        	{
        		// Indefinite length is only accepted for constructed elements read recursively.
        		throw new UnexpectedFormatException("Invalid element length.");
        	}
        	// When recursive is false, a constructed element's content is read whole, as one
        	// value, and its buffer still holds the full encoding.
        	byte[] data = readValue(stream, length);
            
            elementBuffer.write(data);
        	
            result = new ASN1Primitive(type, data, elementBuffer.toByteArray());
        }
        
        return result;
    }
    
    /**
     * Read a value of the given length, growing the buffer only as data arrives.
     * @param stream A stream providing ASN.1 content
     * @param length Number of bytes to read
     * @return the value bytes
     * @throws IOException Exceptions triggered while reading from the stream.
     */
    private static byte[] readValue(InputStream stream, int length) throws IOException
    {
        // The buffer starts at 8192 bytes at most and grows only as data arrives, so a large
        // declared length is not allocated up front; length 0 gives an empty array.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream value = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0)
        {
            // A read may return fewer bytes than asked, so the loop runs until remaining reaches
            // zero.
            int count = stream.read(chunk, 0, Math.min(remaining, chunk.length));
            // -1 means the stream ended before the declared length was read.
            if (count < 0)
            {
                throw new UnexpectedFormatException("Unexpected end of file.");
            }
            value.write(chunk, 0, count);
            remaining -= count;
        }
        return value.toByteArray();
    }
    
    /**
     * Pretty print the entire content of the ASN.1 element.
     * @param element ASN.1 element
     * @param result StringBuilder where to append the hierarchically formatted result
     */
    public void prettyPrint(IASN1Element element, StringBuilder result)
    {
        prettyPrint(element, result, 0);
    }
    
    /**
     * Indents one space per nesting level; each line shows type, total encoded size, then either
     * the children or the value in hex.
     */
    private void prettyPrint(IASN1Element element, StringBuilder result, int level)
    {
        for (int i = 0; i < level; i++)
        {
            result.append(" ");
        }
        result.append(element.getType());
        result.append(" (");
        result.append(element.getBuffer().length);
        result.append(") ");
        if (element.isConstucted())
        {
            result.append("=>");
            result.append(System.lineSeparator());
            for (IASN1Element child : element.getChildren())
            {
                prettyPrint(child, result, level + 1);
            }
        }
        else
        {
            result.append(" = ");
            // The cast holds because ASN1Primitive is the only element type here that is not
            // constructed.
            result.append(HexUtils.toHexString(((ASN1Primitive) element).getValue()));
            result.append(System.lineSeparator());
        }
            
    }
    
}
