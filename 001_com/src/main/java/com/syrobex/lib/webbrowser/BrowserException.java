/*
 * Checked exception that Browser operations throw, carrying a message, a wrapped cause, or both.
 */
package com.syrobex.lib.webbrowser;

public class BrowserException extends Exception
{

    public BrowserException( String message )
    {
        super( message );
    }

    public BrowserException( Throwable ex )
    {
        super( ex );
    }

    public BrowserException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
