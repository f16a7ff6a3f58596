package com.syrobex.core.ipc.lib;

/**
 * A remote error is of a type that the called method does not declare.
 */
public class UnknownIpcErrorClassException extends IpcException {

    private static final long serialVersionUID = 1L;

    public UnknownIpcErrorClassException(String message) {
        super(message);
    }

    public UnknownIpcErrorClassException(String message, Throwable cause) {
        super(message, cause);
    }
}
