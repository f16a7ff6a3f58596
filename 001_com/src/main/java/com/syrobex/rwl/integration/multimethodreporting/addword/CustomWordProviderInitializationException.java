package com.syrobex.rwl.integration.multimethodreporting.addword;

/**
 * <p>
 * This exception is thrown by CustomWordProviders if any errors occur during
 * initialization that might affect the correctness of the returns from
 * operations on the object.
 * </p>
 */
public class CustomWordProviderInitializationException extends Exception {

    /**
     * <p>
     * Constructor to wrap an exception thrown during custom word provider
     * initialization for passing back to the caller.
     * </p>
     * 
     * @param message
     *            An exception message to describe the details.
     * @param cause
     *            The causative exception.
     */
    public CustomWordProviderInitializationException(final String message, final Throwable cause) {
        // Keeps the cause so its stack trace stays with the message.
        super(message, cause);
    }

    /**
     * <p>
     * Constructor to wrap an exception thrown during custom word provider
     * initialization for passing back to the caller.
     * </p>
     * 
     * @param message
     *            An exception message to describe the details.
     */
    public CustomWordProviderInitializationException(final String message) {
        super(message);
    }

    /**
     * <p>
     * Constructor to wrap an exception thrown during custom word provider
     * initialization for passing back to the caller.
     * </p>
     * 
     * @param cause
     *            The causative exception.
     */
    public CustomWordProviderInitializationException(final Throwable cause) {
        super(cause);
    }
}
