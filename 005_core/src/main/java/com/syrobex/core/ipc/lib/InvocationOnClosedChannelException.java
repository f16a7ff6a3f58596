package com.syrobex.core.ipc.lib;

/**
 * A remote method was called on a channel that is not connected.
 */
public class InvocationOnClosedChannelException extends IpcException {

    private static final long serialVersionUID = 1L;

    public InvocationOnClosedChannelException(String message) {
        super(message);
    }

    public InvocationOnClosedChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
