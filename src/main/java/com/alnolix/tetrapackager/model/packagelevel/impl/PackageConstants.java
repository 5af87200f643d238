/*
 * Names of the four entries expected in a package and of the three files inside the information
 * archive, which the reader matches by suffix, plus the SWAP/ prefix that marks component paths.
 */
package com.alnolix.tetrapackager.model.packagelevel.impl;

interface PackageConstants {
	public static final String PKG_FILENAME = "pkg.tar";
	public static final String PKG_HASHES_FILENAME = "pkg.hashes";
	public static final String PKG_INFO_FILENAME = "pkginfo.tar";
	public static final String PKG_INFO_HASHES_FILENAME = "pkginfo.hashes";
	public static final String SWAP_DIRECTORY = "SWAP/";
	
	public static final String DEPEND_FILENAME = ".depend";
	/**
	 * Each of the three fixed byte arrays is 13 bytes long and is paired with the file name
	 * declared just above it.
	 */
	public static final byte[]  DEPEND_CONTENT = {(byte) 0x44, (byte) 0x45, (byte) 0x50, (byte) 0x45, (byte) 0x4e, (byte) 0x44, (byte) 0x5f, (byte) 0x46, (byte) 0x49, (byte) 0x4c, (byte) 0x45, (byte) 0x0d, (byte) 0x0a};
	
	public static final String T3DESC_FILENAME = ".t3desc";
	public static final byte[]  T3DESC_CONTENT = {(byte) 0x54, (byte) 0x33, (byte) 0x44, (byte) 0x45, (byte) 0x43, (byte) 0x52, (byte) 0x5f, (byte) 0x46, (byte) 0x49, (byte) 0x4c, (byte) 0x45, (byte) 0x0d, (byte) 0x0a};
	
	public static final String NEEDED_FILENAME = ".needed";
	public static final byte[]  NEEDED_CONTENT = {(byte) 0x4e, (byte) 0x45, (byte) 0x45, (byte) 0x44, (byte) 0x45, (byte) 0x44, (byte) 0x5f, (byte) 0x46, (byte) 0x49, (byte) 0x4c, (byte) 0x45, (byte) 0x0d, (byte) 0x0a};
	
	/**
	 * A charset name in the form Java's charset lookup accepts.
	 */
	public static final  String SEC_DEC_ENCODING = "ASCII"; 
}
