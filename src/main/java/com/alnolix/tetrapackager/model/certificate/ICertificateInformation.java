package com.alnolix.tetrapackager.model.certificate;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.IElement;
import com.alnolix.tetrapackager.model.certificate.impl.ICertificateVisitor;

import java.util.Date;

/**
 * Certificate informations.
 * 
 *
 */
public interface ICertificateInformation extends IElement
{
    /**
     * Subject of the certificate.
     * @return subject
     */
    String getSubject();
    
    /**
     * Issuer of the certificate.
     * @return issuer
     */
    String getIssuer();
    
    /**
     * Start date of the certificate validity.
     * @return start date
     */
    Date getValidityStart();
    
    /**
     * Expiration date of the certificate validity.
     * @return expiration date
     */
    Date getValidityEnd();
    
    /**
     * Public key algorithm.
     * 
     * @return algorithm
     */
    String getPublicKeyAlgo();
    
    /**
     * Fuse bit number.
     * @return fuse bit number
     */
    byte[] getFuseBitNumber();
    
    /**
     * Signature usage.
     * @return signature usage
     */
    byte[] getSignatureUsage();
    
    /**
     * APID value.
     * @return APID value
     */
    byte[] getApid();
    
    /**
     * ASID value.
     * @return ASID value
     */
    byte[] getAsid();
    
    /**
     * Access rights.
     * @return access rights
     */
    byte[] getAccessRights();
    
    /**
     * CRL distribution URL.
     * @return CRL distribution URL
     */
    String getCrlDistributionUrl();

    /**
     * Certificate visitor acceptance.
     * @param visitor Visitor
     * @throws TetraPackagerException Exported exception
     */
    void accept(ICertificateVisitor visitor) throws TetraPackagerException;
}
