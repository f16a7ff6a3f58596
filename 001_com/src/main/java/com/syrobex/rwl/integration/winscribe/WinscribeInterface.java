/*
 * Contract for talking to WinScribe: open the link, log an author on, send an end action named by
 * one of the two action constants, and close the link.
 */
package com.syrobex.rwl.integration.winscribe;

public interface WinscribeInterface {

    static final String ACTION_COMPLETE = "COMPLETE";
    static final String ACTION_CANCEL = "CANCEL";
    
    public void connect() throws WinscribeException;
    
    public void disconnect();
    
    public void authorLogon(String serviceUrl, String winscribeApplicationPath, String winscribeUsername) throws WinscribeException;
    
    public void sendEndAction(final String action) throws WinscribeException;
}
