package com.syrobex.core.ipc.lib;

/**
 * Thrown when the proxy handler encounters an unrecoverable error.
 */
public class ProxyingException extends IpcException {

    /**
     * This keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = -5548410934878586712L;

    public ProxyingException(final String msg) {
        super(msg);
    }

    public ProxyingException(final Throwable cause) {
        super(cause);
    }
}
