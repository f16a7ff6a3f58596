package com.syrobex.core.dicom.lib;

/**
 * A DICOM connection or service could not be opened or started.
 */
public class DicomException extends Exception {

    private static final long serialVersionUID = 1L;

    public DicomException(String message) {
        super(message);
    }

    public DicomException(String message, Throwable cause) {
        super(message, cause);
    }
}
