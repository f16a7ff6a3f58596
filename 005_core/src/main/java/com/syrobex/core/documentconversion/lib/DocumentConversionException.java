/*
 * Checked exception signalling that a document could not be converted, carrying either a message
 * or a cause.
 */
package com.syrobex.core.documentconversion.lib;

/**
 * A document could not be converted.
 */
public class DocumentConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentConversionException(String message) {
		super(message);
	}

	public DocumentConversionException(Throwable cause) {
		super(cause);
	}
}
