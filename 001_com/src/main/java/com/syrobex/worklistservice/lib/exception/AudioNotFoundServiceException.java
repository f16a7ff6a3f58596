package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the requested dictation audio does not exist on the server.
 */
public class AudioNotFoundServiceException extends WorkflowServiceException {
    public AudioNotFoundServiceException(String message) {
        super(message);
    }

    public AudioNotFoundServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
