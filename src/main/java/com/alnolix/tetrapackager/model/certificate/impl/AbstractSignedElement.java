package com.alnolix.tetrapackager.model.certificate.impl;

import com.alnolix.tetrapackager.model.certificate.ICertificateInformation;
import com.alnolix.tetrapackager.model.certificate.ISignedElement;

/**
 * Abstract signed element.
 * 
 *
 */
public abstract class AbstractSignedElement implements ISignedElement
{
    /** First signature end-entity certificate */
    ICertificateInformation certFirstEe;
    /** Second signature end-entity certificate */
    ICertificateInformation certSecondEe;
    /** First signature sub-CA certificate */
    ICertificateInformation certFirstSubCa;
    /** Second signature sub-CA certificate */
    ICertificateInformation certSecondSubCa;

    /**
     * Set first signature end-entity certificate.
     * @param certFirstEe End-entity certificate
     */
    public void setCertificateFirstEe(ICertificateInformation certFirstEe)
    {
        // Setters store references as given; CertificateReader sets all four to empty holders
        // before reading, the second pair only with dualSignature.
        this.certFirstEe = certFirstEe;
    }

    /**
     * Get first signature end-entity certificate.
     * @return End-entity certificate
     */
    public ICertificateInformation getCertificateFirstEe()
    {
        // Null until set.
        return certFirstEe;
    }

    /**
     * Set first signature sub-CA certificate.
     * @param certFirstSubCa sub-CA certificate
     */
    public void setCertificateFirstSubCa(ICertificateInformation certFirstSubCa)
    {
        this.certFirstSubCa = certFirstSubCa;
    }

    /**
     * Get first signature sub-CA certificate.
     * @return sub-CA certificate
     */
    public ICertificateInformation getCertificateFirstSubCa()
    {
        // Null until set.
        return certFirstSubCa;
    }

    /**
     * Set second signature end-entity certificate.
     * @param certSecondEe End-entity certificate
     */
    public void setCertificateSecondEe(ICertificateInformation certSecondEe)
    {
        this.certSecondEe = certSecondEe;
    }

    /**
     * Get second signature end-entity certificate.
     * @return End-entity certificate
     */
    public ICertificateInformation getCertificateSecondEe()
    {
        // Null unless set, e.g. after a read with dualSignature false.
        return certSecondEe;
    }

    /**
     * Set second signature sub-CA certificate.
     * @param certSecondSubCa sub-CA certificate
     */
    public void setCertificateSecondSubCa(ICertificateInformation certSecondSubCa)
    {
        this.certSecondSubCa = certSecondSubCa;
    }

    /**
     * Get second signature sub-CA certificate.
     * @return sub-CA certificate
     */
    public ICertificateInformation getCertificateSecondSubCa()
    {
        // Null unless set, e.g. after a read with dualSignature false.
        return certSecondSubCa;
    }
}
