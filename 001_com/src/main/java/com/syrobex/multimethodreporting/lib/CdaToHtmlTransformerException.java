package com.syrobex.multimethodreporting.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when a CDA report cannot be turned into HTML, locally or by the report conversion service.
 */
public class CdaToHtmlTransformerException extends ServiceException {
    public CdaToHtmlTransformerException(String message) {
        super(message);
    }

    public CdaToHtmlTransformerException(String message, Throwable cause) {
        super(message, cause);
    }
}
