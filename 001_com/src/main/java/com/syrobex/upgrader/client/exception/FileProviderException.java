package com.syrobex.upgrader.client.exception;

/**
 * Raised when a file provider cannot download, cache or find a file.
 */
public class FileProviderException extends UpgraderException {
    public FileProviderException(String message) {
        super(message);
    }

    public FileProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
