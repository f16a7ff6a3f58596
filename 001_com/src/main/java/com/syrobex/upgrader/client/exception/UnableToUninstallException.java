package com.syrobex.upgrader.client.exception;

/**
 * Raised when an installed file or package cannot be removed; the message tells the user to
 * restart.
 */
public class UnableToUninstallException extends FileHandlerException {
    public UnableToUninstallException(String message) {
        super(message);
    }
}
