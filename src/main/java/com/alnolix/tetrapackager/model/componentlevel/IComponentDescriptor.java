package com.alnolix.tetrapackager.model.componentlevel;

/**
 * <p>
 * This interface defines the <b>Component descriptor</b> generically, whatever
 * the scheme version.
 * </p>
 */
public interface IComponentDescriptor extends IComponentElement {

    /**
     * Get the component variable identifier.
     * 
     * @return The variable identifier.
     */
    int getVarId();

    /**
     * Return the card serial number or public component serial number attached
     * to the component
     * 
     * @return the card serial number
     */
    long getCardSerialNumber();

    /**
     * Get the number of schemes to be pushed along the component.
     * 
     * @return The number of schemes pushed along.
     */
    int getSchemesCount();

    /**
     * Get the component type.
     * 
     * @return The component type.
     */
    ComponentType getComponentType();

    /**
     * Get the component name.
     * 
     * @return The component name.
     */
    String getComponentName();

    /**
     * Get the application type to affect the component to an operation context.
     * 
     * @return The application type (PAYMENT, MENU, IP, PRINTER, etc.).
     */
    int getApplicationType();

    /**
     * Get information on the family name for an application.
     * 
     * @return The application family.
     */
    String getApplicationFamily();

    /**
     * Determine if component is zipped inside the package.
     * 
     * @return <code>true</code> if component is zipped or in the contrary
     *         <code>false</code>.
     */
    boolean getZippedFlag();

    /**
     * Determine if component is CRC (Cyclic Redundancy Check).
     * 
     * @return Indicate if CRC is necessary to be checked.
     */
    boolean getCrcCheckFlag();

    /**
     * Get the CRC value computed by the CRC check method.
     * 
     * @return The CRC value.
     */
    int getCrc();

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
     * Determine if component is ciphered.
     * 
     * @return <code>true</code> if there is some ciphered data or
     *         <code>false</code> if there is none.
     */
    boolean getCipheredCodeFlag();

    /**
     * Get the cipher algorithm that has been applied to the ciphered data.
     * 
     * @return Cipher algorithm to be applied.
     */
    short getCipheredAlgo();

    /**
     * Get the key index associated to the ciphered data.
     * 
     * @return The key index.
     */
    short getCipheredKeyIndex();

    /**
     * Get the component descriptor comment.
     * 
     * @return The component descriptor comment.
     */
    String getComment();

    /**
     * Get the expected component hash.
     * 
     * @return the application hash.
     */
    byte[] getHash();

}
