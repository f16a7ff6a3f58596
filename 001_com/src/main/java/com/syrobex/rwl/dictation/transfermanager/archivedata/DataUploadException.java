/*
 * Checked exception that an upload strategy throws when sending fails; DataUploadRunnable rewraps
 * it as DataTransformException.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

@SuppressWarnings("serial")
public class DataUploadException extends Exception
{
    public DataUploadException(String message)
    {
        super(message);
    }

    public DataUploadException(Throwable rootCause)
    {
        super(rootCause);
    }

    public DataUploadException(String message, Throwable rootCause)
    {
        super(message, rootCause);
    }
}
