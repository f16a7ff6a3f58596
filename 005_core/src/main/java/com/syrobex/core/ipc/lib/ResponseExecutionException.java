/*
 * IPC exception for a failed wait on a reply, built from a message and optionally the underlying
 * cause.
 */
package com.syrobex.core.ipc.lib;

/**
 * Waiting for a reply failed.
 */
public class ResponseExecutionException extends IpcException {

    private static final long serialVersionUID = 1L;

    public ResponseExecutionException(String message) {
        super(message);
    }

    public ResponseExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
