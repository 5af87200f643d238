package com.alnolix.tetrapackager.model.componentlevel;

/**
 * <b>Component</b> type grouping.
 */
public enum ComponentType {

	/** Parameter component type. */
	PARAMETER(0, "T3P"),

	/** Application component type. */
	APPLICATION(1, "T3A"),

	/** Library component type. */
	LIBRARY(2, "T3L"),

	/** Data component type. */
	DATA(0, "T3D"),

	/** Trusted component type. */
	TRUSTED(0, "T3T");

	private int identifier;
	private String extension;

	/**
	 * Constructor of {@link ComponentType}.
	 * 
	 * @param identifier
	 *            The associated identifier.
	 * @param extension
	 *            The associated extension.
	 */
	private ComponentType(int identifier, String extension) {
		this.identifier = identifier;
		this.extension = extension;
	}

	/**
	 * Return the component type associated to the extension.
	 * 
	 * @param extension
	 *            The extension.
	 * @return The component type.
	 */
	public static ComponentType getTypeByExtension(final String extension) {
		for (ComponentType type : values()) {
			// The match is exact and case-sensitive, so "t3a" returns null. A null extension
			// throws NullPointerException from compareTo.
			if (type.getExtension().compareTo(extension) == 0) {
				return type;
			}
		}
		// An unknown extension gives null rather than an exception, so callers must check for it.
		return null;
	}

	/**
	 * Return the component type associated to the identifier.
	 * 
	 * @param identifier
	 *            The integer representation of the component type.
	 * @return The component type.
	 */
	public static ComponentType getTypeByValue(final int identifier) {
		// Several constants share identifier 0 (PARAMETER, DATA, TRUSTED). values() is in
		// declaration order, so a lookup by 0 always returns PARAMETER, never DATA or TRUSTED.
		for (ComponentType type : values()) {
			if (type.getIdentifier() == identifier) {
				return type;
			}
		}
		// Any identifier other than 0, 1 or 2 gives null.
		return null;
	}

	/**
	 * Return the component type associated to a name.
	 * 
	 * @param name
	 *            The name of the component type.
	 * @return The component type.
	 */
	public static ComponentType getTypeByName(final String name) {
		if (name != null) {
			try {
				// valueOf needs the exact constant name, such as "LIBRARY". An unknown name is
				// turned into null instead of letting the exception escape.
				return ComponentType.valueOf(ComponentType.class, name);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Return the integer representation associated to the component type.
	 * 
	 * @return The integer representation.
	 */
	public int getIdentifier() {
		return this.identifier;
	}

	/**
	 * Return the extension associated to the component type.
	 * 
	 * @return The extension.
	 */
	public String getExtension() {
		return this.extension;
	}

	/**
	 * Determine whether component type is a software; either an application or
	 * a library.
	 * 
	 * @return <code>true</code> if the component is an application or a
	 *         library, or in the contrary <code>false</code>.
	 */
	public boolean isSoftwareComponent() {
		return ((this == APPLICATION) || (this == LIBRARY));
	}
}
