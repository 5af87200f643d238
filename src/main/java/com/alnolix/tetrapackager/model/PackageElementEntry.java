/*
 * Mutable holder for the metadata of one file placed in a package. The constructors set only the
 * name and size. The link, directory, date and owner fields stay at their defaults (null, false,
 * 0) until their setters are called.
 */
package com.alnolix.tetrapackager.model;

import java.io.File;

/**
 * 
 * Entry of a file inside a package: a file on disk or an entry of a tar archive.
 *
 */
public class PackageElementEntry
{
	/** Name of the file, the extension included */
	private String filename;
	/** Target of a link entry */
	private String linkname;
	/** Directory entry flag */
	private boolean directoryFlag;
	/** Symbolic link entry flag */
	private boolean linkFlag;
	/** Last modification date, in milliseconds since the epoch */
	private long lastModified;
	/** Size of the file in bytes */
	private long size;
	/** Owner group name */
	private String groupName;
	/** Owner user name */
	private String userName;

	/**
	 * Entry of a file on disk: its own name and its length.
	 * 
	 * @param file The file
	 */
	public PackageElementEntry(File file)
	{
		// Only the last path element is kept as the name. File.length() gives 0 for a path that
		// does not exist, so such an entry is still created, with size 0.
		this(file.getName(), file.length());
	}

	/**
	 * Entry constructor.
	 * 
	 * @param filename Name of the file
	 * @param size Size of the file in bytes
	 */
	public PackageElementEntry(String filename, long size)
	{
		// No check is made here: a null name or a negative size is stored as given.
		this.filename = filename;
		this.size = size;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public String getLinkname()
	{
		return linkname;
	}

	public void setLinkname(String linkname)
	{
		this.linkname = linkname;
	}

	public boolean isDirectoryFlag()
	{
		return directoryFlag;
	}

	public void setDirectoryFlag(boolean directoryFlag)
	{
		this.directoryFlag = directoryFlag;
	}

	public boolean isLinkFlag()
	{
		return linkFlag;
	}

	public void setLinkFlag(boolean linkFlag)
	{
		this.linkFlag = linkFlag;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}
}
