package com.alnolix.tetrapackager.model.certificate.impl;

import com.alnolix.tetrapackager.exception.UnexpectedFormatException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Utilities for certificate reading.
 * 
 *
 */
class CertificateUtils
{
    /** X509 certificate form */
    private static final String CERTIFICATE_FORM_X509 = "X.509";

    /** OID of Fuse bit number extension */
    private static final String OID_FUSE_BIT_NUMBER = "1.3.6.1.4.1.25431.5.1";
    /** OID of Signature usage extension */
    private static final String OID_SIGNATURE_USAGE = "1.3.6.1.4.1.25431.5.2";
    /** OID of ASID extension */
    private static final String OID_ASID = "1.3.6.1.4.1.25431.5.3";
    /** OID of APID extension */
    private static final String OID_APID = "1.3.6.1.4.1.25431.5.4";
    /** OID of Access Rights extension */
    private static final String OID_ACCESS_RIGHTS = "1.3.6.1.4.1.25431.5.5";
    /** OID of CRL Distribution URL extension */
    private static final String OID_CRL_DISTRIBUTION_URL = "1.3.6.1.4.1.25431.5.6";

    /**
     * Decode an ASN.1 octet string, unwrapping nested octet strings as long as possible.
     * @param data Encoded octet string
     * @return innermost octet string content
     * @throws Exception if data is not a short ASN.1 octet string
     */
    public static byte[] decodeASN1OctetString(byte[] data) throws Exception
    {
        // Short form only: the length byte must equal the remaining size, so trailing bytes or
        // values of 128 bytes or more are rejected.
        if ((data == null) || (data.length < 3) || (data[0] != 0x04) || (data[1] != (data.length-2)))
        {
            throw new UnexpectedFormatException("Invalid ASN.1 byte string");
        }
        // Example: 04 03 04 01 41 unwraps to 04 01 41, then to 41, which is returned because it is
        // no longer an octet string.
        byte[] os = Arrays.copyOfRange(data, 2, data[1] + 2);
        try
        {
            // Unwrapping continues while the content itself parses as an octet string; the last
            // level that does parse is returned.
            return decodeASN1OctetString(os);
        }
        catch (Exception e)
        {
            return os;
        }
    }

    /**
     * Parses one certificate from the encoded bytes; a CertificateException becomes an
     * UnexpectedFormatException.
     */
    public static X509Certificate buildX509Certificate(byte[] certificateBytes)
    {
        try
        {
            CertificateFactory certificateFactory = CertificateFactory.getInstance(CERTIFICATE_FORM_X509);
            ByteArrayInputStream bais = new ByteArrayInputStream(certificateBytes);
            return (X509Certificate) certificateFactory.generateCertificate(bais);
        }
        catch (CertificateException e)
        {
            throw new UnexpectedFormatException("Unable to read the X509 certificate", e);
        }
    }

    /**
     * Get the decoded value of a certificate extension.
     * @param certificate X509 certificate
     * @param oid Extension OID
     * @return extension value, or null if missing or not decodable
     * @throws UnexpectedFormatException Exported exception
     */
    public static byte[] getCertificateValue(X509Certificate certificate, String oid) throws UnexpectedFormatException
    {

        try
        {
            // getExtensionValue gives the extension's octet string, or null when absent; null and
            // malformed values both make this method return null.
            byte[] extensionValue = certificate.getExtensionValue(oid);
            return decodeASN1OctetString(extensionValue);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static CertificateInformation buildCertificateInformation(CertificateInformation info, X509Certificate x509Certificate)
    {
        // Fills the given object in place and returns that same object.
        info.setSubject(x509Certificate.getSubjectX500Principal().getName());
        info.setIssuer(x509Certificate.getIssuerX500Principal().getName());
        info.setValidityStart(x509Certificate.getNotBefore());
        info.setValidityEnd(x509Certificate.getNotAfter());
        info.setPublicKeyAlgo(x509Certificate.getSigAlgName());
        info.setFuseBitNumber(getCertificateValue(x509Certificate, OID_FUSE_BIT_NUMBER));
        info.setSignatureUsage(getCertificateValue(x509Certificate, OID_SIGNATURE_USAGE));
        info.setApid(getCertificateValue(x509Certificate, OID_APID));
        info.setAsid(getCertificateValue(x509Certificate, OID_ASID));
        info.setAccessRights(getCertificateValue(x509Certificate, OID_ACCESS_RIGHTS));
        byte[] crlDistributionUrlBytes = getCertificateValue(x509Certificate, OID_CRL_DISTRIBUTION_URL);
        if (crlDistributionUrlBytes != null)
        {
            // Decoded with the platform default charset.
            info.setCrlDistributionUrl(new String(crlDistributionUrlBytes));
        }
        else
        {
            // An empty string, never null, when the extension is absent or unreadable.
            info.setCrlDistributionUrl("");
        }
        return info;
    }
}
