package com.syrobex.worklistservice.lib.exception;

/**
 * Raised when the server refuses or fails to store uploaded dictation audio.
 */
public class AudioUploadServiceException extends WorkflowServiceException {
    public AudioUploadServiceException(String message) {
        super(message);
    }

    public AudioUploadServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
