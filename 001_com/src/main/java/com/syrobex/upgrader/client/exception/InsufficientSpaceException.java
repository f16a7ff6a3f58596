package com.syrobex.upgrader.client.exception;

/**
 * Raised when the upgrade root lacks the free space the files to add need.
 */
public class InsufficientSpaceException extends UpgradeAbortedException {
    public InsufficientSpaceException(String message) {
        super(message);
    }
}
