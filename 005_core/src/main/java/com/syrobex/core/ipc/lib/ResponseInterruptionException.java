package com.syrobex.core.ipc.lib;

/**
 * The thread was interrupted while waiting for a reply.
 */
public class ResponseInterruptionException extends IpcException {

    private static final long serialVersionUID = 1L;

    public ResponseInterruptionException(String message) {
        super(message);
    }

    public ResponseInterruptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
