package com.syrobex.upgrader.client.exception;

/**
 * Base type of the upgrader failures; the two-argument form keeps the underlying cause.
 */
public class UpgraderException extends Exception {
    public UpgraderException(String message) {
        super(message);
    }

    public UpgraderException(String message, Throwable cause) {
        super(message, cause);
    }
}
