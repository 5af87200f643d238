/*
 * Mutable holder for the decoded fields of a component descriptor. Each getter returns exactly
 * what the matching setter last stored, with no checks, conversion or link between fields. A new
 * instance is filled field by field through the setters. It joins a visitor walk through accept,
 * which AbstractComponentVisitor reaches from Component via getDescriptor().accept.
 */
package com.alnolix.tetrapackager.model.componentlevel.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;

/**
 * Implementation of the {@link IComponentDescriptor}.
 */
class ComponentDescriptor implements IComponentDescriptor {

	/** Variable identifier. */
	private int varId;

	/** Card serial number. */
	private long cardSerialNumber;

	/** Schemes count. */
	private int schemesCount;

	/** Component type. */
	private ComponentType componentType;

	/** Component name. */
	private String componentName;

	/** Application type. */
	private int applicationType;

	/** Application family. */
	private String applicationFamily;

	/** Component is zipped flag. */
	private boolean zippedFlag;

	/** CRC check. */
	private boolean crcFlag;

	/** CRC code. */
	private int crc;

	/** Code size uncompressed. */
	private long unzippedCodeSize;

	/** Code size zipped. */
	private long zippedCodeSize;

	/** Data size. */
	private long dataSize;

	/** Code address. */
	private long codeAddress;

	/** Data address. */
	private long dataAddress;

	/** <code>true</code> if code is ciphered. */
	private boolean cipheredCodeFlag;

	/** Ciphered algorithm number. */
	private short cipheredAlgo;

	/** Ciphered key index. */
	private short cipheredKeyIndex;

	/** Comment. */
	private String comment;

	/** Application hash to check. */
	private byte[] applicationHash;

	/**
     * Constructor of {@link ComponentDescriptor}.
     */
    public ComponentDescriptor() {
        // Every field keeps its Java default until set: numbers are zero, flags false, and the
        // type, name, family, comment and hash are null.
        super();
    }

	@Override
	public int getVarId() {
		return this.varId;
	}

    public void setVarId(int varId) {
        this.varId = varId;
    }

	/**
     * @return the cardSerialNumber
     */
    public long getCardSerialNumber() {
        // Implements the interface method even without an @Override marker, so renaming it here
        // would break IComponentDescriptor.
        return cardSerialNumber;
    }

    
    /**
     * @param cardSerialNumber the cardSerialNumber to set
     */
    public void setCardSerialNumber(long cardSerialNumber) {
        this.cardSerialNumber = cardSerialNumber;
    }

    @Override
	public int getSchemesCount() {
		// Stored as given and checked against no list of schemes, so it can differ from the
		// schemes actually present.
		return this.schemesCount;
	}

    public void setSchemesCount(int schemesCount) {
        this.schemesCount = schemesCount;
    }

	@Override
	public ComponentType getComponentType() {
		return this.componentType;
	}

    /**
     * A null type is stored without complaint, and getComponentType then returns null.
     */
    public void setComponentType(ComponentType type) {
        this.componentType = type;
    }

    @Override
	public String getComponentName() {
		return this.componentName;
	}

    /**
     * The same field also backs getName, so this setter changes the element name as well.
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    @Override
	public int getApplicationType() {
		return this.applicationType;
	}

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    @Override
	public String getApplicationFamily() {
		return this.applicationFamily;
	}

    public void setApplicationFamily(String applicationFamily) {
        this.applicationFamily = applicationFamily;
    }

    @Override
    public boolean getZippedFlag() {
        return zippedFlag;
    }

    public void setZippedFlag(boolean zippedFlag) {
        this.zippedFlag = zippedFlag;
    }

    @Override
	public boolean getCrcCheckFlag() {
		return this.crcFlag;
	}

    /**
     * Writes crcFlag, the field that getCrcCheckFlag reads back.
     */
    public void setCrcCheckFlag(boolean crcFlag) {
        this.crcFlag = crcFlag;
    }

	@Override
	public int getCrc() {
		return this.crc;
	}

    /**
     * Kept apart from the CRC check flag, so a value may be present while the flag is false.
     */
    public void setCrc(int crc) {
        this.crc = crc;
    }

	@Override
	public long getUnzippedCodeSize() {
		return this.unzippedCodeSize;
	}

    /**
     * Sizes are plain longs with no range check. Nothing ties the zipped and unzipped sizes to
     * each other or to the zipped flag.
     */
    public void setUnzippedCodeSize(long unzippedCodeSize) {
        this.unzippedCodeSize = unzippedCodeSize;
    }

    @Override
	public long getZippedCodeSize() {
		return this.zippedCodeSize;
	}

    public void setZippedCodeSize(long zippedCodeSize) {
        this.zippedCodeSize = zippedCodeSize;
    }

    @Override
	public long getDataSize() {
		return this.dataSize;
	}

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    @Override
	public long getCodeAddress() {
		return this.codeAddress;
	}

    public void setCodeAddress(long codeAddress) {
        this.codeAddress = codeAddress;
    }

    @Override
	public long getDataAddress() {
		return this.dataAddress;
	}

    public void setDataAddress(long dataAddress) {
        this.dataAddress = dataAddress;
    }

    @Override
	public boolean getCipheredCodeFlag() {
		return this.cipheredCodeFlag;
	}

    public void setCipheredCodeFlag(boolean cipheredCodeFlag) {
        this.cipheredCodeFlag = cipheredCodeFlag;
    }

    @Override
	public short getCipheredAlgo() {
		return this.cipheredAlgo;
	}

    /**
     * Accepts any short, including negative values, and so does the key-index setter below.
     */
    public void setCipheredAlgo(short cipheredAlgo) {
        this.cipheredAlgo = cipheredAlgo;
    }

    @Override
	public short getCipheredKeyIndex() {
		return this.cipheredKeyIndex;
	}

    public void setCipheredKeyIndex(short cipheredKeyIndex) {
        this.cipheredKeyIndex = cipheredKeyIndex;
    }

    @Override
    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
	public byte[] getHash() {
		return this.applicationHash;
	}

    /**
     * Stores the caller's array reference as is, so later changes to that array show up in what
     * getHash returns.
     */
    public void setHash(byte[] applicationHash) {
        this.applicationHash = applicationHash;
    }

	/**
	 * Returns the same field as getComponentName, so the element name and the component name can
	 * never differ.
	 */
	@Override
	public String getName() {
		return this.componentName;
	}

	@Override
	public void accept(IComponentVisitor visitor) throws TetraPackagerException {
		// Passing this picks the visitor's overload for this class, and that overload decides what
		// a walk does with a descriptor.
		visitor.visit(this);
	}

	
}
