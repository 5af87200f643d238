package com.alnolix.tetrapackager.model.componentlevel;

import com.alnolix.tetrapackager.exception.TetraPackagerException;

/**
 * <p>
 * This interface describes the basic methods of the component descriptor
 * builder. These services are focused on the reading and the writing of
 * specific components. The goal of this interface is to let the system open to
 * multiple generations of builders which may evolve depending on the needs.
 * </p>
 * 
 * <p>
 * It's services group :
 * <ul>
 * <li>Interpretation of binary page and fill object components.
 * <li>Writing of component descriptors to a binary buffer.
 * </ul>
 * </p>
 */
public interface IDescriptorBuilder {

    /**
     * Write an object component descriptor to binary buffer.
     * 
     * @param source
     *            The {@link IComponentDescriptor}.
     * @throws TetraPackagerException
     * @return The builded descriptor.
     */
    byte[] write(IComponentDescriptor source) throws TetraPackagerException;

    /**
     * Read object component descriptor part on source binary buffer.
     * 
     * @param buffer
     *            The buffer to read.
     * @return The decoded descriptor.
     * @throws TetraPackagerException
     */
    IComponentDescriptor read(byte[] buffer) throws TetraPackagerException;

    /**
     * Decode descriptor part on source binary buffer.
     * 
     * @param buffer
     *            The buffer to decode.
     * @param descriptor
     *            The structure containing the decoded fields.
     * @throws TetraPackagerException
     */
    void read(byte[] buffer, IComponentDescriptor descriptor)
            throws TetraPackagerException;

    /**
     * Get the descriptor length.
     * 
     * @return The destriptor length.
     */
    int getLength();

    /**
     * Get the descriptor version the builder is associated to.
     * 
     * @return The descriptor version.
     */
    String getVersion();
}
