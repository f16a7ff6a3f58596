package com.syrobex.tools.lib.concurrent;

/**
 * Exception thrown when an exception is thrown during the execution of a task in a CallListener.
 *
 */
@Deprecated
public class ExecutionException extends Exception {

    /**
     * Protected constructor.
     */
    protected ExecutionException() {
    }

    /**
     * Protected constructor.
     *
     * @param message exception message
     */
    protected ExecutionException(String message) {
        // This is protected so only subclasses can create an exception without a cause.
        super(message);
    }

    /**
     * Construct a new exception.
     *
     * @param message the message for the exception
     * @param cause the nested cause exception or null
     */
    public ExecutionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Construct a new exception.
     *
     * @param cause the nested cause exception or null
     */
    public ExecutionException(Throwable cause) {
        // With only a cause given, the message is taken from the cause's toString.
        super(cause);
    }
}
