package com.alnolix.tetrapackager.model;

import com.alnolix.tetrapackager.exception.UnexpectedFormatException;

/**
 * 
 * Version representation.
 *
 */
public final class Version
{
	/** Major part of the version */
	private final int major;
	/** Minor part of the version */
	private final int minor;
	/** Patch part of the version */
	private final int patch;
	
	/**
	 * Version constructor.
	 * 
	 * @param version Version to use
	 * @throws UnexpectedFormatException if arguments are invalids
	 */
	public Version(String version) throws UnexpectedFormatException
	{
		// Exactly six ASCII digits, two per part, e.g. "010203" gives major 1, minor 2, patch 3.
		if ((version == null) || version.length() != 6 || !version.matches("[0-9]+"))
		{
			throw new UnexpectedFormatException("The version must be in the form MMmmpp");
		}
		
		try 
		{
			// Leading zeros are accepted, so "09" parses as 9.
			String majorStr = version.substring(0, 2);
			this.major = Integer.parseInt(majorStr);
			String minorStr = version.substring(2, 4);
			this.minor = Integer.parseInt(minorStr);
			String patchStr = version.substring(4, 6);
			this.patch = Integer.parseInt(patchStr);
		} 
		catch(NumberFormatException nfe)
		{
			throw new UnexpectedFormatException("The version must contains decimal values in the form MMmmpp", nfe);
		}
	}
	
	/**
	 * Version constructor.
	 * 
	 * @param major Major part of the version
	 * @param minor Minor part of the version
	 * @param patch Patch part of the version
	 * @throws UnexpectedFormatException if arguments are invalids
	 */
	public Version(int major, int minor, int patch)
	{
	    // Same 0..99 range the two-digit string form can hold, so toString always yields six
	    // digits.
	    if(major>99||major<0
	            ||minor>99||minor<0
	            ||patch>99||patch<0)
	    {
	        throw new UnexpectedFormatException("Version components must range between 0 and 99.");
	    }
	    else
	    {
	        this.major = major;
	        this.minor = minor;
	        this.patch = patch;
	    }
	}
	
	/**
	 * Get major part of the version.
	 * 
	 * @return Value of major part of the version
	 */
	public int getMajor()
	{
		return major;
	}
	
	/**
	 * Get minor part of the version.
	 * 
	 * @return Value of minor part of the version
	 */
	public int getMinor()
	{
		return minor;
	}
	
	/**
	 * Get patch part of the version.
	 * 
	 * @return Value of patch part of the version
	 */
	public int getPatch()
	{
		return patch;
	}

	/**
	 * Get the String representation of the version.
	 *
	 * @return the String representation of the version
	 */
	@Override
	public String toString()
	{
		// Zero-padded to two digits per part, so the output fits the string constructor again:
		// Version(1, 2, 3) gives "010203".
		return String.format("%02d%02d%02d", major, minor, patch);
	}
}
