package com.alnolix.tetrapackager.model.certificate.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;

/**
 * Abstract certificate visitor. Visit a signed element.
 * 
 *
 */
public abstract class AbstractCertificateVisitor implements ICertificateVisitor
{
    /** Flag to indicate if second signature is also visited */
    protected boolean dualSignature;

    /**
     * Visitor constructor.
     * @param dualSignature Dual signature presence flag
     */
    public AbstractCertificateVisitor(boolean dualSignature)
    {
        this.dualSignature = dualSignature;
    }

    /**
     * The order matches the stream layout: each signature element precedes its end-entity and
     * sub-CA certificates.
     */
    @Override
    public void visit(AbstractSignedElement element) throws TetraPackagerException
    {
        skipSignature();
        element.getCertificateFirstEe().accept(this);
        element.getCertificateFirstSubCa().accept(this);
        // Without dualSignature the second certificates are not visited and may be null.
        if (dualSignature)
        {
            skipSignature();
            element.getCertificateSecondEe().accept(this);
            element.getCertificateSecondSubCa().accept(this);
        }
    }
    
    /**
     * 
     * Skip a given signature.
     * @throws TetraPackagerException Exported exception
     */
    protected abstract void skipSignature() throws TetraPackagerException;
}
