package com.syrobex.upgrader.client.exception;

/**
 * Raised when the upgrade root cannot be written to.
 */
public class UnableToWriteException extends UpgradeAbortedException {
    public UnableToWriteException(String message) {
        super(message);
    }
}
