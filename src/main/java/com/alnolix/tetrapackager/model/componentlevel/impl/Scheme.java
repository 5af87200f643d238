/*
 * A scheme sub-component that carries a name, a size and a trusted descriptor, and inherits its
 * signature handling from AbstractSignedElement. It has no content, getName returns the scheme
 * name, and accept sends the object to the visitor's Scheme overload.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.certificate.impl.AbstractSignedElement;
import com.alnolix.tetrapackager.model.componentlevel.ISubComponentContent;
import com.alnolix.tetrapackager.model.componentlevel.ITrustedComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.ITrustedSubComponent;

class Scheme extends AbstractSignedElement implements ITrustedSubComponent {
  private int size;
  /**
   * This stays null until setSchemeName is called, and getName returns it.
   */
  private String schemeName;

  // Descriptor
  ITrustedComponentDescriptor descriptor;

  /**
   * All fields keep their defaults (0 or null) until the setters run.
   */
  public Scheme() {
  }

  public int getSize() {
    return size;
  }

  public void setSize(int schemeSize) {
    size = schemeSize;
  }

  public String getSchemeName() {
    return schemeName;
  }

  public void setSchemeName(String schemeName) {
    this.schemeName = schemeName;
  }

  @Override
  public ITrustedComponentDescriptor getDescriptor() {
    return descriptor;
  }

  public void setDescriptor(ITrustedComponentDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  @Override
  public ISubComponentContent getContent() {
    // No content
    return null;
  }

  @Override
  public String getName() {
    return getSchemeName();
  }

  @Override
  public void accept(IComponentVisitor visitor) throws TetraPackagerException {
    // The static type Scheme selects visit(Scheme).
    visitor.visit(this);
  }
}
