package com.syrobex.multimethodreporting.lib;

/**
 * Raised when the owner already has a quick text of the same name.
 */
public class DuplicateQuickTextNameServiceException extends InvalidQuickTextServiceException {
    public DuplicateQuickTextNameServiceException(String message) {
        super(message);
    }

    public DuplicateQuickTextNameServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
