package com.alnolix.tetrapackager.model.certificate.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.certificate.ICertificateInformation;

import java.util.Date;

/**
 * Certificate information with specific extensions.
 * 
 *
 */
class CertificateInformation implements ICertificateInformation
{
    /** Subject of the certificate */
    private String subject;
    /** Issuer of the certificate */
    private String issuer;
    /** Start of the certificate validity period */
    private Date validityStart;
    /** End of the certificate validity period */
    private Date validityEnd;
    /** End entities public key algorithm */
    private String publicKeyAlgo;
    /** Fuse bit number */
    private byte[] fuseBitNumber;
    /** Signature usage */
    private byte[] signatureUsage;
    /** APID value */
    private byte[] apid;
    /** ASID value */
    private byte[] asid;
    /** Access rights */
    private byte[] accessRights;
    /** CRL distribution point URL */
    private String crlDistributionUrl;

    /**
     * Get certificate subject.
     * @return certificate subject
     */
    public String getSubject()
    {
        // Filled by CertificateUtils from the distinguished name of the subject principal.
        return subject;
    }

    /**
     * Set certificate subject.
     * @param subject certificate subject
     */
    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    /**
     * Get certificate issuer.
     * @return certificate issuer
     */
    public String getIssuer()
    {
        return issuer;
    }

    /**
     * Set certificate issuer.
     * @param issuer certificate issuer
     */
    public void setIssuer(String issuer)
    {
        this.issuer = issuer;
    }

    /**
     * Get start validity date.
     * @return Start of the validity.
     */
    public Date getValidityStart()
    {
        // Returns the stored Date instance itself, so changes to it change this object.
        return validityStart;
    }

    /**
     * Set start validity date.
     * @param validityStart Start of the validity.
     */
    public void setValidityStart(Date validityStart)
    {
        this.validityStart = validityStart;
    }

    /**
     * Get end validity date.
     * @return End of the validity.
     */
    public Date getValidityEnd()
    {
        return validityEnd;
    }

    /**
     * Set end validity date.
     * @param validityEnd End of the validity.
     */
    public void setValidityEnd(Date validityEnd)
    {
        this.validityEnd = validityEnd;
    }

    /**
     * Get subject public key algorithm.
     * @return Subject public key algorithm.
     */
    public String getPublicKeyAlgo()
    {
        // Filled by CertificateUtils from the certificate's signature algorithm name
        // (getSigAlgName).
        return publicKeyAlgo;
    }

    /**
     * Set subject public key algorithm.
     * @param publicKeyAlgo Subject public key algorithm.
     */
    public void setPublicKeyAlgo(String publicKeyAlgo)
    {
        this.publicKeyAlgo = publicKeyAlgo;
    }

    /**
     * Get Fuse bit number.
     * @return Fuse bit number.
     */
    public byte[] getFuseBitNumber()
    {
        // Returns the stored array itself; null when the extension is absent or not a readable
        // octet string.
        return fuseBitNumber;
    }

    /**
     * Set Fuse bit number.
     * @param fuseBitNumber Fuse bit number.
     */
    public void setFuseBitNumber(byte[] fuseBitNumber)
    {
        // The array is stored as given, not copied. The other byte array fields follow the same
        // rules for storage and null values.
        this.fuseBitNumber = fuseBitNumber;
    }

    /**
     * Get Signature usage.
     * @return Signature usage.
     */
    public byte[] getSignatureUsage()
    {
        return signatureUsage;
    }

    /**
     * Set Signature usage.
     * @param signatureUsage Signature usage.
     */
    public void setSignatureUsage(byte[] signatureUsage)
    {
        this.signatureUsage = signatureUsage;
    }

    /**
     * Get APID value.
     * @return APID value.
     */
    public byte[] getApid()
    {
        return apid;
    }

    /**
     * Set APID.
     * @param apid APID value.
     */
    public void setApid(byte[] apid)
    {
        this.apid = apid;
    }

    /**
     * Get ASID value.
     * @return ASID value.
     */
    public byte[] getAsid()
    {
        return asid;
    }

    /**
     * Set ASID.
     * @param asid ASID value.
     */
    public void setAsid(byte[] asid)
    {
        this.asid = asid;
    }

    /**
     * Get access rights.
     * @return access rights
     */
    public byte[] getAccessRights()
    {
        return accessRights;
    }

    /**
     * Set access rights.
     * @param accessRights access rights
     */
    public void setAccessRights(byte[] accessRights)
    {
        this.accessRights = accessRights;
    }

    /**
     * CRL distribution point URL.
     * @return CRL distribution point URL.
     */
    public String getCrlDistributionUrl()
    {
        // Set to an empty string, never null, when the extension is absent or unreadable.
        return crlDistributionUrl;
    }

    /**
     * CRL distribution point URL.
     * @param crlDistributionUrl URL of the CRL distribution point.
     */
    public void setCrlDistributionUrl(String crlDistributionUrl)
    {
        this.crlDistributionUrl = crlDistributionUrl;
    }

    /**
     * Accept visitor on the certificate.
     * @param visitor Certificate visitor
     * @throws TetraPackagerException Exported exception
     */
    public void accept(ICertificateVisitor visitor) throws TetraPackagerException
    {
        // Double dispatch: picks the visitor's CertificateInformation overload, so
        // CertificateReader fills this object from its stream.
        visitor.visit(this);
    }

    @Override
    public String getName()
    {
        // The same constant name for every certificate, whatever its subject.
        return "Certificate";
    }

}
