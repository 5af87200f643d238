package com.alnolix.tetrapackager.model.componentlevel;

import com.alnolix.tetrapackager.model.Version;

/**
 * <p>
 * This interface defines a <b>Trusted component descriptor</b>.
 * </p>
 */
public interface ITrustedComponentDescriptor extends IComponentElement {

	/**
	 * Get the trusted component type.
	 * 
	 * @return The type.
	 */
	TrustedComponentType getType();

	/**
	 * Get the component identifier.
	 * 
	 * @return The identifier.
	 */
	int getId();

	/**
	 * Get the component version.
	 * 
	 * @return The version.
	 */
	Version getVersion();

	/**
	 * Determine if component zipped inside the package.
	 * 
	 * @return <code>true</code> if component zipped or in the contrary
	 *         <code>false</code>.
	 */
	boolean getZippedFlag();

	/**
	 * Get the size of the unzipped code.
	 * 
	 * @return The unzipped size of the code.
	 */
	long getUnzippedCodeSize();

	/**
	 * Get the size of the zipped code.
	 * 
	 * @return The zipped size of the code.
	 */
	long getZippedCodeSize();

	/**
	 * Get the size of the data.
	 * 
	 * @return The size of the data.
	 */
	long getDataSize();

	/**
	 * Get the component code address.
	 * 
	 * @return The code address.
	 */
	long getCodeAddress();

	/**
	 * Get the component data address.
	 * 
	 * @return The data address.
	 */
	long getDataAddress();

	/**
	 * Get the component friendly name.
	 * 
	 * @return The component friendly name.
	 */
	String getFriendlyName();

	/**
	 * Get the expected component's hash.
	 * 
	 * @return the application hash.
	 */
	byte[] getHash();

}
