/*
 * Holds one file's hash bytes, size, mode and numeric owner and group ids, with owner and group
 * names optional. The six-argument constructor leaves both names null, and no setter exists, so
 * fields keep their constructor values.
 */
package com.alnolix.tetrapackager.model.packagelevel.impl;

public class FileHash {
	private String filename;
	private byte[] hashes;
	private long filesize;
	private int mode;
	private int uid;
	private int gid;
	
	private String userName;
	private String groupName;
	
	public FileHash(String filename, byte[] hashes, long filesize, int mode, int uid, int gid, String userName, String groupName) {
		this.filename = filename;
		this.hashes = hashes;
		this.filesize = filesize;
		this.mode = mode;
		this.uid = uid;
		this.gid = gid;
		this.userName = userName;
		this.groupName = groupName;
	}
	
	public FileHash(String filename, byte[] hashes, long filesize, int mode, int uid, int gid) {
		this.filename = filename;
		this.hashes = hashes;
		this.filesize = filesize;
		this.mode = mode;
		this.uid = uid;
		this.gid = gid;
	}

	/**
	 * Names count as present only when both are non-null, so a hash with a user name but no group
	 * name reports false.
	 */
	public boolean hasNames() {
		if (groupName != null && userName != null) {
			return true;
		}
		return false;
	}
	
	public String getFilename() {
		return filename;
	}

	public byte[] getHashes() {
		return hashes;
	}

	public long getFilesize() {
		return filesize;
	}

	public int getMode() {
		return mode;
	}

	public int getUid() {
		return uid;
	}

	public int getGid() {
		return gid;
	}

	public String getUserName() {
		return userName;
	}

	public String getGroupName() {
		return groupName;
	}
	
}
