package com.syrobex.lib.desktoputilities.winregistry;

/**
 * The registry cannot be reached on this platform or Java runtime, or a native registry call
 * failed.
 */
public class WinRegistryUnsupportedOperation extends Exception {

    private static final long serialVersionUID = 1L;

    public WinRegistryUnsupportedOperation(String message) {
        super(message);
    }

    public WinRegistryUnsupportedOperation(Throwable cause) {
        super(cause);
    }
}
