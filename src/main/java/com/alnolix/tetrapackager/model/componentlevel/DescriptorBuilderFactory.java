package com.alnolix.tetrapackager.model.componentlevel;

import com.alnolix.tetrapackager.model.componentlevel.impl.DescriptorBuilderFactoryImpl;

/**
 * <b>Descriptor builder</b> factory definition. 
 */
public interface DescriptorBuilderFactory {

    /**
     * Instance of the singleton.
     */
    DescriptorBuilderFactory INSTANCE = DescriptorBuilderFactoryImpl.init();

    /**
     * Retrieve the default builder associated to this specific implementation. 
     *
     * @return the default builder associated to this implementation.
     */
    IDescriptorBuilder getDefaultBuilder();

    /**
     * Called on the factory to create a builder associated to a specific version. 
     * 
     * @param version the descriptor version
     * @return {@link IDescriptorBuilder} associated to the version provided.
     */
    IDescriptorBuilder createBuilder(String version);

}
