package com.alnolix.tetrapackager.model.certificate.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;

/**
 * Certificate reader.
 * 
 *
 */
public class CertificateReader extends AbstractCertificateVisitor
{
	/** Input stream providing the certificate content */
    private InputStream stream;
    
    /**
     * Reader constructor.
     * @param dualSignature Dual signature presence flag
     */
    public CertificateReader(boolean dualSignature)
    {
    	super(dualSignature);
    }
    
    /**
     * Read the stream and fill the signed element.
     * @param element Signed element to fill
     * @param stream Stream providing the signatures and certificates
     * @throws TetraPackagerException Exported exception
     */
    public void read(AbstractSignedElement element, InputStream stream) throws TetraPackagerException
    {
        // Visit callbacks take no stream, so it is kept in a field; each read replaces it, so one
        // reader serves one read at a time.
        this.stream = stream;
        visit(element);
    }

    /**
     * Visit a certificate information. Build the certificate and its information.
     * @param element Certificate information
     * @throws TetraPackagerException Exported exception
     */
    @Override
    public void visit(CertificateInformation element) throws TetraPackagerException
    {
        ASN1Reader reader = new ASN1Reader();
        try
        {
            // Read non-recursively so the certificate's whole encoding comes back as one buffer
            // for the certificate factory.
            IASN1Element ASN1Element = reader.read(stream, false);
            X509Certificate certificate = CertificateUtils.buildX509Certificate(ASN1Element.getBuffer());
            CertificateUtils.buildCertificateInformation(element, certificate);
        }
        catch (Exception e)
        {
            // Any failure, including a truncated stream or a bad certificate, is reported as an
            // invalid signature with its cause.
            throw new TetraPackagerException("Invalid signature.", e);
        }
    }

    /**
     * Skip a signature element.
     * @throws TetraPackagerException Exported exception
     */
    @Override
    protected void skipSignature() throws TetraPackagerException
    {
        try
        {
        	// Skip the signature element
            ASN1Reader reader = new ASN1Reader();
            // The element is parsed and discarded only to move the stream past it.
            reader.read(stream, false);
        }
        catch (IOException e)
        {
            throw new TetraPackagerException("Invalid signature.", e);
        }
    }
    
    /**
     * Create the certificate information of the signed element, then visit it.
     * @param element Abstract signed element.
     * @throws TetraPackagerException Exported exception
     */
    @Override
    public void visit(AbstractSignedElement element) throws TetraPackagerException
    {
        // Empty holders must exist before the parent visit, which fills them in stream order; the
        // second pair is only created with dualSignature.
        element.setCertificateFirstEe(new CertificateInformation());
        element.setCertificateFirstSubCa(new CertificateInformation());
        if (dualSignature)
        {
            element.setCertificateSecondEe(new CertificateInformation());
            element.setCertificateSecondSubCa(new CertificateInformation());
        }
        super.visit(element);
    }
    
}
