package com.syrobex.multimethodreporting.lib;

/**
 * Raised when a CDA report cannot be turned into HTML, locally or by the report conversion service.
 * Not a ServiceException: callers catch it apart from the service failures.
 */
public class CdaToHtmlTransformerException extends Exception {
    public CdaToHtmlTransformerException(String message) {
        super(message);
    }

    public CdaToHtmlTransformerException(String message, Throwable cause) {
        super(message, cause);
    }
}
