/*
 * Lazily created shared factory whose createBrowser builds a new IeBrowser each time. Any
 * Throwable from that construction, Errors included, is turned into a BrowserException.
 */
package com.syrobex.lib.webbrowser.ie;

import com.syrobex.lib.webbrowser.Browser;
import com.syrobex.lib.webbrowser.BrowserException;
import com.syrobex.lib.webbrowser.BrowserFactory;

public class IeBrowserFactory implements BrowserFactory
{
    private static BrowserFactory mInstance;

    public static BrowserFactory getInstance()
    {
        if ( mInstance == null )
        {
            mInstance = new IeBrowserFactory();
        }

        return mInstance;
    }

    public Browser createBrowser() throws BrowserException
    {
        try
        {
            return new IeBrowser();
        }
        catch ( Throwable js )
        {
            throw new BrowserException( js );
        }
    }

}
