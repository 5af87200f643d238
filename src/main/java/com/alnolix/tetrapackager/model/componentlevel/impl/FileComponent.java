/*
 * Presents a single PackageElementEntry as a component with no descriptor and no sub-components.
 * The name comes from the entry's filename, and accept sends the object to the visitor's
 * FileComponent overload.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.componentlevel.IComponent;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.ISubComponent;

class FileComponent implements IComponent {
  /**
   * One shared zero-length array serves every call to getSubComponents; it cannot be modified
   * because it has no elements.
   */
  private static final ISubComponent[] EMPTY = new ISubComponent[0];

  private PackageElementEntry entry;

  public FileComponent(PackageElementEntry entry) {
    this.entry = entry;
  }

  @Override
  public String getName() {
    return entry.getFilename();
  }

  @Override
  public PackageElementEntry getEntry() {
    return entry;
  }

  @Override
  public IComponentDescriptor getDescriptor() {
    // Callers must expect null here, since a plain file component has no descriptor.
    return null;
  }

  @Override
  public ISubComponent[] getSubComponents() {
    return EMPTY;
  }

  @Override
  public void accept(IComponentVisitor visitor) throws TetraPackagerException {
    // The static type FileComponent selects visit(FileComponent).
    visitor.visit(this);
  }

}
