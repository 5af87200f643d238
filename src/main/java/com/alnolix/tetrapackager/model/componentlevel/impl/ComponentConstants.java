package com.alnolix.tetrapackager.model.componentlevel.impl;

/**
 * Internal element constants.
 */
interface ComponentConstants {

	/** Constant value for the scheme header length. */
	static final int SCHEME_HEADER_LENGTH = 36;

	/** Constant value for the scheme name field length. */
	static final int SCHEME_NAME_LENGTH = 32;

	/** Encoding used to read strings. */
	static final String SCHEME_ENCODING = "ASCII";

}
