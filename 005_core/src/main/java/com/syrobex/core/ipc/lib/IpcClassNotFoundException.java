package com.syrobex.core.ipc.lib;

/**
 * The class of a remote error is not known on this side.
 */
public class IpcClassNotFoundException extends IpcException {

    private static final long serialVersionUID = 1L;

    public IpcClassNotFoundException(String message) {
        super(message);
    }

    public IpcClassNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
