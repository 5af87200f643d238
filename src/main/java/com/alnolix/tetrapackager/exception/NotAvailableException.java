package com.alnolix.tetrapackager.exception;

/**
 * Exception triggered when an information is not available in the required context.
 *
 */
public class NotAvailableException extends TetraPackagerException
{
	/** Serial Version UID */
	private static final long serialVersionUID = -8072343907259689599L;
	
	/**
	 * Constructor with error message.
	 * 
	 * @param errorMessage the error message
	 */
    public NotAvailableException(String errorMessage)
    {
        // Unchecked, because it derives from TetraPackagerException, so callers need not declare
        // it.
        super(errorMessage);
    }

    /**
     * Constructor with parameter.
     * 
     * @param exception root exception
     */
    public NotAvailableException(Exception exception)
    {
        // Built from a root exception, the message defaults to that cause's toString().
        super(exception);
    }
}
