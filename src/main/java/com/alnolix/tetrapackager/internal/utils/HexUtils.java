package com.alnolix.tetrapackager.internal.utils;

import java.io.ByteArrayOutputStream;

/**
 * Hexa conversion utils.
 * 
 *
 */
public class HexUtils
{
    /**
     * Convert a byte array in hexadecimal string.
     *
     * @param data Byte array
     * @return an hexadecimal string or null
     */
    public static String toHexString(byte[] data)
    {
        // Null in gives null out; an empty array gives an empty string.
        if (data == null)
        {
            return null;
        }
        
        StringBuffer value = new StringBuffer();
        for (byte element : data)
        {
            // High nibble first, two upper-case digits per byte; masking after the shift keeps
            // negative bytes right, e.g. -1 gives "FF", 10 gives "0A".
            value.append(Long.toHexString((element >> 4) & 0x0f).toUpperCase());
            value.append(Long.toHexString(element & 0x0f).toUpperCase());
        }
        
        return value.toString();
    }

    /**
     * Convert an hexadecimal string into byte array.
     *
     * @param hex Hexadecimal string
     * @return a byte array
     */
    public static byte[] fromHexString(String hex)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Expects an even length of hex digits; odd length or non-hex pairs throw, null throws,
        // and an empty string gives an empty array.
        for (int i = 0; i < hex.length(); i += 2)
        {
            int b = Integer.parseInt(hex.substring(i, i + 2), 16);
            os.write(b);
        }
        return os.toByteArray();
    }
}
