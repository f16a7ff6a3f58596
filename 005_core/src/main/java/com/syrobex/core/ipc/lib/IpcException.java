package com.syrobex.core.ipc.lib;

/**
 * A failure of the IPC infrastructure rather than of the called service; every remote method
 * declares it.
 */
public class IpcException extends Exception {

    private static final long serialVersionUID = 1L;

    public IpcException() {
        super();
    }

    public IpcException(String message) {
        super(message);
    }

    public IpcException(String message, Throwable cause) {
        super(message, cause);
    }

    public IpcException(Throwable cause) {
        super(cause);
    }
}
