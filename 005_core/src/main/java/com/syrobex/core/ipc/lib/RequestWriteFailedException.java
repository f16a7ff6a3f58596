/*
 * IPC exception for a failed write of a command, built from a message and optionally the
 * underlying cause.
 */
package com.syrobex.core.ipc.lib;

/**
 * Writing a command to its channel failed.
 */
public class RequestWriteFailedException extends IpcException {

    private static final long serialVersionUID = 1L;

    public RequestWriteFailedException(String message) {
        super(message);
    }

    public RequestWriteFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
