/*
 * Checked exception that carries a message and its underlying cause.
 */
package com.syrobex.viewer.dicomstorage;

public class DicomStorageException extends Exception
{
    public DicomStorageException(String message, Throwable exception)
    {
        super(message, exception);
    }
}
