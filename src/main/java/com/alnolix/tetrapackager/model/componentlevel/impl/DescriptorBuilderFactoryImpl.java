/*
 * Keeps one DescriptorBuilder0101 and hands it out as the default, or when the requested version
 * string matches its own.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.model.componentlevel.DescriptorBuilderFactory;
import com.alnolix.tetrapackager.model.componentlevel.IDescriptorBuilder;

public final class DescriptorBuilderFactoryImpl implements DescriptorBuilderFactory {

  /**
   * Each factory holds a single builder, and every successful request returns that same instance.
   * The builder has no instance fields, so sharing it holds no per-call state.
   */
  private IDescriptorBuilder builder = new DescriptorBuilder0101();

  /**
   * Each call builds a new factory, because the constructor is private.
   */
  public static DescriptorBuilderFactoryImpl init() {
    return new DescriptorBuilderFactoryImpl();
  }

  private DescriptorBuilderFactoryImpl() {
  }

  @Override
  public IDescriptorBuilder createBuilder(String version) {
    // This is an exact string comparison; a null version throws NullPointerException from
    // compareTo.
    if (version.compareTo(builder.getVersion()) == 0) {
      return builder;
    }
    // Any other version yields null, so callers must check the result.
    return null;
  }

  @Override
  public IDescriptorBuilder getDefaultBuilder() {
    return builder;
  }

}
