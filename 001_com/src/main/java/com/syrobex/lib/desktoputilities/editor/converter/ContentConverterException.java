/*
 * Checked exception raised when content cannot be converted, carrying an optional cause.
 */
package com.syrobex.lib.desktoputilities.editor.converter;

public class ContentConverterException extends Exception {
    public ContentConverterException(String message, Throwable cause) {
        super(message, cause);
    }

    public ContentConverterException(String message) {
        super(message);
    }
}
