package com.syrobex.core.ipc.lib;

/**
 * A service sent back a runtime exception, which remote methods may not throw.
 */
public class IpcRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IpcRuntimeException(String message) {
        super(message);
    }

    public IpcRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
