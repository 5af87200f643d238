package com.alnolix.tetrapackager.model.certificate.impl;

import com.alnolix.tetrapackager.exception.TetraPackagerException;

/**
 * Certificate visitor.
 * 
 *
 */
public interface ICertificateVisitor
{
    /**
     * Visit the abstract signed element.
     * @param element Abstract signed element
     * @throws TetraPackagerException Exported exception
     */
    void visit(AbstractSignedElement element) throws TetraPackagerException;
    
    /**
     * Visit the certificate information.
     * @param element Certificate information
     * @throws TetraPackagerException Exported exception
     */
    void visit(CertificateInformation element) throws TetraPackagerException;
}
