package com.alnolix.tetrapackager.exception;

/**
 * Exception triggered by the SDK.
 * 
 *
 */
public class TetraPackagerException extends RuntimeException
{
	/** Serial version UID */
	private static final long serialVersionUID = 162197516275574837L;

	/**
	 * Constructor with error message.
	 * 
	 * @param errorMessage the error message
	 */
    public TetraPackagerException(String errorMessage)
    {
        // Unchecked base of the packager exceptions, so throws clauses naming it are informational
        // only.
        super(errorMessage);
    }

    /**
	 * Constructor with parameters.
	 * 
	 * @param errorMessage the error message
	 * @param e root exception
	 */
    public TetraPackagerException(String errorMessage, Exception e)
    {
        super(errorMessage, e);
    }
    
    /**
     * Constructor with parameter.
     * 
     * @param exception root exception
     */
    public TetraPackagerException(Exception exception)
    {
        // The message defaults to the cause's toString() when only a root exception is given.
        super(exception);
    }
}
