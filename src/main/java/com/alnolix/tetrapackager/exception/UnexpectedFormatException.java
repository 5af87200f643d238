package com.alnolix.tetrapackager.exception;

/**
 * Exception triggered when the files or the inputs are not valid.
 *
 */
public class UnexpectedFormatException extends TetraPackagerException
{
	/** Serial version UID */
	private static final long serialVersionUID = 4600168961264918871L;
	
	/**
	 * Constructor with error message.
	 * 
	 * @param errorMessage the error message
	 */
    public UnexpectedFormatException(String errorMessage)
    {
        // Thrown for bad version strings, malformed ASN.1 and unreadable certificates; unchecked
        // like its parent.
        super(errorMessage);
    }

    /**
     * Constructor with parameter.
     * 
     * @param exception root exception
     */
    public UnexpectedFormatException(Exception exception)
    {
        super(exception);
    }

    /**
     * Constructor with parameters.
     * 
     * @param errorMessage the error message
     * @param exception root exception
     */
    public UnexpectedFormatException(String errorMessage, Exception exception)
    {
        // Wraps a lower-level parse failure, such as a CertificateException, and keeps it as
        // cause.
        super(errorMessage, exception);
    }
}
