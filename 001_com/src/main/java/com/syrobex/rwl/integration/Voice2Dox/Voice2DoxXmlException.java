/*
 * Checked exception that carries a message and its underlying cause.
 */
package com.syrobex.rwl.integration.Voice2Dox;

public class Voice2DoxXmlException extends Exception
{
    public Voice2DoxXmlException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
