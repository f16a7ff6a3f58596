/*
 * Checked exception that carries a message and its underlying cause.
 */
package com.syrobex.viewer.dicomstorage;

public class DicomFileException extends Exception
{
    public DicomFileException (final String message, final Throwable exception)
    {
        super (message, exception);
    }
}
