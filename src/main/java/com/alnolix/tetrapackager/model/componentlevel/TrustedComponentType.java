package com.alnolix.tetrapackager.model.componentlevel;

/**
 * Enumeration of the different supported trusted components.
 */
public enum TrustedComponentType {

	/** Trusted Parameter component. */
	Parameter(0x00, "S3P"),

	/** Trusted Application component. */
	Application(0x01, "S3A"),

	/** Trusted File component. */
	File(0x02, "S3F"),

	/** Trusted Kernel component. */
	Kernel(0x03, "S3K"),

	/** Trusted ESSP component. */
	ESSP(0x04, "S3E"),

	/** Trusted Signed Scheme component. */
	SignedScheme(0x05, "S3S"),

	/** Trusted Nested Scheme component. */
	NestedScheme(0x05, "S3N"),

	/** Trusted Signed Scheme Mockup component. */
	SignedMockupScheme(0x05, "S3S.MOCKUP");

	private int type;
	private String extension;

	/**
	 * Constructor of {@link TrustedComponentType}.
	 * 
	 * @param type
	 *            The integer associated to the trusted component.
	 * @param extension
	 *            The extension associated to the trusted component.
	 */
	TrustedComponentType(int type, String extension) {
		this.type = type;
		this.extension = extension;
	}

	/**
	 * Get the trusted component type.
	 * 
	 * @return The type.
	 */
	public int getType() {
		// Three constants share 0x05, so this value alone cannot tell SignedScheme, NestedScheme
		// and SignedMockupScheme apart.
		return this.type;
	}

	/**
	 * Get the component extension.
	 * 
	 * @return The components extension.
	 */
	public String getExtension() {
		return this.extension;
	}

	/**
	 * Retrieve the trusted component type according to its extension.
	 * 
	 * @param extension
	 *            The component extension.
	 * @return The component type.
	 */
	public static TrustedComponentType getTypeByExtension(String extension) {
		// The input is upper-cased, so "s3a" matches Application. A null extension throws
		// NullPointerException here.
		String extensionUpper = extension.toUpperCase();
		for (TrustedComponentType type : values()) {
			// The whole string must match, so "S3S" resolves to SignedScheme and only "S3S.MOCKUP"
			// resolves to SignedMockupScheme.
			if (type.getExtension().compareTo(extensionUpper) == 0) {
				return type;
			}
		}
		return null;
	}

}
