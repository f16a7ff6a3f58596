/*
 * Checked exception that a transform step throws to signal failure; DataTransformRunnable catches
 * it to count the failure.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

@SuppressWarnings("serial")
public class DataTransformException extends Exception
{

    public DataTransformException(Throwable rootCause)
    {
        super(rootCause);
    }

    public DataTransformException(String message, Throwable rootCause)
    {
        super(message, rootCause);
    }
}
