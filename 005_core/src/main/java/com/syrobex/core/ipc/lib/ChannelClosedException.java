package com.syrobex.core.ipc.lib;

/**
 * The channel closed before the reply to a command arrived.
 */
public class ChannelClosedException extends IpcException {

    private static final long serialVersionUID = 1L;

    public ChannelClosedException(String message) {
        super(message);
    }

    public ChannelClosedException(String message, Throwable cause) {
        super(message, cause);
    }
}
