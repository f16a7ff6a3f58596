/*
 * IPC exception for a cancelled connection attempt, built from a message and optionally the
 * underlying cause.
 */
package com.syrobex.core.ipc.lib;

/**
 * The connection attempt was cancelled.
 */
public class ConnectionCancelledException extends IpcException {

    private static final long serialVersionUID = 1L;

    public ConnectionCancelledException(String message) {
        super(message);
    }

    public ConnectionCancelledException(String message, Throwable cause) {
        super(message, cause);
    }
}
