/*
 * Holds a trusted component's header fields as a mutable bean that `SubComponentReader` fills in
 * header order, after first setting the type derived from the file extension. The reader then uses
 * the zip flag to choose between the two code sizes, and the type to decide how content and
 * signatures are read.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.componentlevel.ITrustedComponentDescriptor;
import com.alnolix.tetrapackager.model.componentlevel.TrustedComponentType;

class TrustedComponentDescriptor implements ITrustedComponentDescriptor {
    
    /**
     * Set from the file extension before the header is parsed; the header's own type digit is only
     * compared against it.
     */
    private TrustedComponentType componentType;
    
    // From Trusted component header
    private int componentId;
    private Version version;
    private boolean zippedFlag;
    /**
     * Parsed from 8-digit hexadecimal fields, so each value fits in 32 bits even though it is
     * stored as a `long`.
     */
    private long unzippedCodeSize, zippedCodeSize, dataSize;
    private long codeAddress, dataAddress;
    private String friendlyName;
    /**
     * The raw 64 bytes from header offsets 96-159, kept exactly as read; `getHash` returns this
     * same array.
     */
    private byte[] schemeHash;
    
    public TrustedComponentDescriptor() {
        
    }

    /**
     * Returns the same value as `getFriendlyName`, and is null until the header has been parsed.
     */
    public String getName() {
        return this.friendlyName;
    }
    
    public TrustedComponentType getType() {
        return componentType;
    }

    public void setType(TrustedComponentType componentType) {
        this.componentType = componentType;
    }

    public int getId() {
        return componentId;
    }

    public void setId(int componentId) {
        this.componentId = componentId;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public boolean getZippedFlag() {
        return zippedFlag;
    }

    public void setZippedFlag(boolean zippedFlag) {
        this.zippedFlag = zippedFlag;
    }

    public long getUnzippedCodeSize() {
        return unzippedCodeSize;
    }

    public void setUnzippedCodeSize(long unzippedCodeSize) {
        this.unzippedCodeSize = unzippedCodeSize;
    }

    public long getZippedCodeSize() {
        return zippedCodeSize;
    }

    public void setZippedCodeSize(long zippedCodeSize) {
        this.zippedCodeSize = zippedCodeSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public long getCodeAddress() {
        return codeAddress;
    }

    public void setCodeAddress(long codeAddress) {
        this.codeAddress = codeAddress;
    }

    public long getDataAddress() {
        return dataAddress;
    }

    public void setDataAddress(long dataAddress) {
        this.dataAddress = dataAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public byte[] getHash() {
        return schemeHash;
    }

    public void setHash(byte[] schemeHash) {
        this.schemeHash = schemeHash;
    }

    /**
     * Double dispatch into the visitor overload for this class; `SubComponentReader` reads the
     * 160-byte header there.
     */
    public void accept(IComponentVisitor visitor) throws TetraPackagerException {
        visitor.visit(this);        
    }
}
