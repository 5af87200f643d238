/*
 * A mutable holder for the fields of an ESSP content item, filled through setters and read through
 * the IESSPContent getters. The size is fixed at construction and has no setter. accept passes the
 * object to the visitor's ESSPContent overload, and getName returns the ESSP name so callers can
 * treat it like any other named element. The TLV tag bytes and field widths are declared here as
 * shared constants.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.componentlevel.IESSPContent;

class ESSPContent implements IESSPContent {

  /**
   * This is set only by the constructor.
   */
  protected long size;

  protected String name;
  protected String country;
  protected String owner;
  protected String estateLabel;
  protected int estateOwnerID;
  protected int ingenicoCorporateID;
  /**
   * The setter stores the given array reference and the getter returns that same array, so changes
   * the caller makes to it show here.
   */
  protected int[] applicationProviderIDs;
  protected String comment;

  // CONST:
  public static final String VERSION_ROOT = "01";
  /**
   * This is a charset name in the form taken by String.getBytes and the String constructors.
   */
  public static final String ESSP_ENCODING = "ASCII";

  // TLV tags:
  protected static final byte[] TAG_ESP1 = { '\u0045', '\u0053', '\u0050', '\u0031' };
  /**
   * These six tags are each TLV_TAG_LENGTH bytes long.
   */
  protected static final byte[] TAG_ESP2 = { '\u0045', '\u0053', '\u0050', '\u0032' };
  protected static final byte[] TAG_ESP3 = { '\u0045', '\u0053', '\u0050', '\u0033' };
  protected static final byte[] TAG_ESP4 = { '\u0045', '\u0053', '\u0050', '\u0034' };
  protected static final byte[] TAG_ESP5 = { '\u0045', '\u0053', '\u0050', '\u0035' };
  protected static final byte[] TAG_ESP6 = { '\u0045', '\u0053', '\u0050', '\u0036' };

  // magic constants
  public static final int TLV_TAG_LENGTH = 4;
  /**
   * This is the byte width of the length field that follows a tag.
   */
  public static final int TLV_LEN_LENGTH = 4;

  public ESSPContent(long size) {
    this.size = size;
  }

  @Override
  public long getSize() {
    return size;
  }

  @Override
  public String getESSPName() {
    return name;
  }

  public void setESSPName(String espName) {
    this.name = espName;
  }

  @Override
  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  @Override
  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  @Override
  public String getEstateLabel() {
    return estateLabel;
  }

  public void setEstateLabel(String estateLabel) {
    this.estateLabel = estateLabel;
  }

  @Override
  public int getEstateOwnerID() {
    return estateOwnerID;
  }

  public void setEstateOwnerID(int estateOwnerID) {
    this.estateOwnerID = estateOwnerID;
  }

  @Override
  public int getIngenicoCorporateID() {
    return ingenicoCorporateID;
  }

  public void setIngenicoCorporateID(int ingenicoCorporateID) {
    this.ingenicoCorporateID = ingenicoCorporateID;
  }

  @Override
  public int[] getApplicationProviderIDs() {
    return applicationProviderIDs;
  }

  public void setApplicationProviderIDs(int[] applicationProviderIDs) {
    this.applicationProviderIDs = applicationProviderIDs;
  }

  @Override
  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  @Override
  public void accept(IComponentVisitor visitor) throws TetraPackagerException {
    // Overload resolution on the static type ESSPContent selects visit(ESSPContent).
    visitor.visit(this);
  }

  @Override
  public String getName() {
    // This returns the same value as getESSPName, which is null until setESSPName is called.
    return getESSPName();
  }

}
