package com.alnolix.tetrapackager.model.certificate;

/**
 * Represents a signed element with its dual signature.
 * 
 *
 */
public interface ISignedElement
{
	/**
	 * Get first signature end-entity certificate.
	 * @return End-entity certificate
	 */
    ICertificateInformation getCertificateFirstEe();

    /**
     * Get first signature sub-CA certificate.
     * @return sub-CA certificate
     */
    ICertificateInformation getCertificateFirstSubCa();

    /**
     * Get second signature end-entity certificate.
     * @return End-entity certificate
     */
    ICertificateInformation getCertificateSecondEe();

    /**
     * Get second signature sub-CA certificate.
     * @return sub-CA certificate
     */
    ICertificateInformation getCertificateSecondSubCa();
}
