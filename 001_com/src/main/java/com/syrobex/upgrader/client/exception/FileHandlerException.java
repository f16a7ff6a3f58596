package com.syrobex.upgrader.client.exception;

/**
 * Raised when a file handler cannot install or uninstall a manifest entry.
 */
public class FileHandlerException extends UpgraderException {
    public FileHandlerException(String message) {
        super(message);
    }

    public FileHandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
