package com.syrobex.core.ipc.lib;

/**
 * Writing a command to its channel was cancelled.
 */
public class RequestWriteCancelledException extends IpcException {

    private static final long serialVersionUID = 1L;

    public RequestWriteCancelledException(String message) {
        super(message);
    }

    public RequestWriteCancelledException(String message, Throwable cause) {
        super(message, cause);
    }
}
