package com.syrobex.scanneddocservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Raised when the server fails to convert a scanned document; the client may fetch the raw file
 * instead.
 */
public class ScannedDocumentConversionServiceException extends ServiceException {
    public ScannedDocumentConversionServiceException(String message) {
        super(message);
    }

    public ScannedDocumentConversionServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
