package com.alnolix.tetrapackager.model.componentlevel;

/**
 * <p>
 * This interface defines the <b>ESSP Content</b>.
 * </p>
 */
public interface IESSPContent extends ISubComponentContent {

    /**
     * Get the size of the ESSP scheme file.
     * 
     * @return The ESSP scheme file size.
     */
    long getSize();

    /**
     * Get the name of the ESSP.
     * 
     * @return The ESSP name.
     */
    String getESSPName();

    /**
     * Get the name of the ESSP country.
     * 
     * @return The ESSP country name.
     */
    String getCountry();

    /**
     * Get the name of the ESSP owner.
     * 
     * @return The ESSP owner.
     */
    String getOwner();

    /**
     * Get the label associated to ESSP estate.
     * 
     * @return The ESSP estate label.
     */
    String getEstateLabel();

    /**
     * Get the ESSP estate owner identifier.
     * 
     * @return The ESSP estate owner identifier.
     */
    int getEstateOwnerID();

    /**
     * Get the Ingenico corporate identifier.
     * 
     * @return The Ingenico corporate identifier.
     */
    int getIngenicoCorporateID();

    /**
     * Get the list of application provider identifiers.
     * 
     * @return The application provider identifiers.
     */
    int[] getApplicationProviderIDs();

    /**
     * Get the component descriptor comment.
     * 
     * @return The component descriptor comment.
     */
    String getComment();
}
