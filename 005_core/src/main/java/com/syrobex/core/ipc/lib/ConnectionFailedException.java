/*
 * IPC exception for a failed connection attempt, built from a message and optionally the
 * underlying cause.
 */
package com.syrobex.core.ipc.lib;

/**
 * The connection attempt failed.
 */
public class ConnectionFailedException extends IpcException {

    private static final long serialVersionUID = 1L;

    public ConnectionFailedException(String message) {
        super(message);
    }

    public ConnectionFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
