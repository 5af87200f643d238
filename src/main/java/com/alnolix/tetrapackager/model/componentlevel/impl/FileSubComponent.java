/*
 * Wraps a PackageElementEntry as a sub-component named by the entry's filename, and sends itself
 * to the visitor's FileSubComponent overload.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.componentlevel.IFileSubComponent;

class FileSubComponent implements IFileSubComponent {

  private PackageElementEntry entry;

  public FileSubComponent(PackageElementEntry entry) {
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
  public void accept(IComponentVisitor visitor) throws TetraPackagerException {
    // The static type FileSubComponent selects visit(FileSubComponent).
    visitor.visit(this);
  }

}
