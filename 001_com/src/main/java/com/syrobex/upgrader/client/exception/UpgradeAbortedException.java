package com.syrobex.upgrader.client.exception;

/**
 * Raised by the checks made before an upgrade starts; nothing has been changed yet.
 */
public class UpgradeAbortedException extends UpgraderException {
    public UpgradeAbortedException(String message) {
        super(message);
    }

    public UpgradeAbortedException(String message, Throwable cause) {
        super(message, cause);
    }
}
