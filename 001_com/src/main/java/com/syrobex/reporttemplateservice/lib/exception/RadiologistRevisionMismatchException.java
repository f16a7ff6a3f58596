package com.syrobex.reporttemplateservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when a radiologist template or quick text was saved against an older revision than the
 * server's.
 */
public class RadiologistRevisionMismatchException extends ServiceException {
    public RadiologistRevisionMismatchException(String message) {
        super(message);
    }

    public RadiologistRevisionMismatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
