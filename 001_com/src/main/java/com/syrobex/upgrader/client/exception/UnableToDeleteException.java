package com.syrobex.upgrader.client.exception;

/**
 * Raised when a file the upgrade must delete cannot be deleted.
 */
public class UnableToDeleteException extends UpgradeAbortedException {
    public UnableToDeleteException(String message) {
        super(message);
    }
}
