/*
 * Checked exception for WinScribe connection, logon and end-action failures, optionally wrapping a
 * cause.
 */
package com.syrobex.rwl.integration.winscribe;

public class WinscribeException extends Exception {

    public WinscribeException(String message){
        super(message);
    }
    
    public WinscribeException(String message, Throwable cause){
        super(message, cause);
    }

}
