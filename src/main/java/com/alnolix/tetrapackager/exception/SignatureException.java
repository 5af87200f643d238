package com.alnolix.tetrapackager.exception;

/**
 * Exception triggered when the signature is not readable.
 *
 */
public class SignatureException extends RuntimeException
{
	/** Serial Version UID */
	private static final long serialVersionUID = -3800371272325501220L;
	
	/**
	 * Constructor with error message.
	 * 
	 * @param errorMessage the error message
	 */
    public SignatureException(String errorMessage)
    {
        // Derives directly from RuntimeException, not TetraPackagerException, so a handler for
        // TetraPackagerException does not catch it.
        super(errorMessage);
    }

    /**
     * Constructor with parameter.
     * 
     * @param exception root exception
     */
    public SignatureException(Exception exception)
    {
        super(exception);
    }
    
    /**
     * Constructor with parameters.
     * 
     * @param message the error message
     * @param exception root exception
     */
    public SignatureException(String message, Exception exception)
    {
        // Keeps both the given message and the root exception as cause.
        super(message, exception);
    }
}
