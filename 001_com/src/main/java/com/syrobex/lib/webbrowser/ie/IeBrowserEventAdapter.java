/*
 * Turns the IE events NavigateComplete2 and OnQuit into calls on the wrapped BrowserListener.
 * Every other event keeps the inherited empty handler.
 */
package com.syrobex.lib.webbrowser.ie;

import com.syrobex.lib.webbrowser.BrowserListener;

import ezjcom.JComObject;
import ezjcom.JComVariant;

public class IeBrowserEventAdapter extends IeBrowserEventListener
{
    private final BrowserListener mWebBrowserListener;

    public IeBrowserEventAdapter( final BrowserListener webBrowserListener )
    {
        mWebBrowserListener = webBrowserListener;
    }

    public void NavigateComplete2( final JComObject dispatch, final JComVariant url )
    {
        // The URL arrives as a COM variant and is passed on as its string value.
        mWebBrowserListener.navigatedUrl( url.getString() );
    }

    public void OnQuit()
    {
        mWebBrowserListener.quit();
    }

}
