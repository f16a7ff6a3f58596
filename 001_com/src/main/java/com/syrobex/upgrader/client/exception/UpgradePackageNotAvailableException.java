package com.syrobex.upgrader.client.exception;

/**
 * Raised when the server has no target manifest for the requested component version.
 */
public class UpgradePackageNotAvailableException extends UpgraderException {
    public UpgradePackageNotAvailableException(String message) {
        super(message);
    }

    public UpgradePackageNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
