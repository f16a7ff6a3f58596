package com.syrobex.core.ipc.lib;

/**
 * No reply to a remote command arrived in time.
 */
public class RemoteCommandTimeoutException extends IpcException {

    private static final long serialVersionUID = 1L;

    public RemoteCommandTimeoutException(String message) {
        super(message);
    }

    public RemoteCommandTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
