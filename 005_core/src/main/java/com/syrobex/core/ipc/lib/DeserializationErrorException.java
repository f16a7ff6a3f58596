package com.syrobex.core.ipc.lib;

/**
 * A reply or error could not be turned back into its Java form.
 */
public class DeserializationErrorException extends IpcException {

    private static final long serialVersionUID = 1L;

    public DeserializationErrorException(String message) {
        super(message);
    }

    public DeserializationErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
