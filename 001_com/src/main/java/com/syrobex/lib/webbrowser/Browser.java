package com.syrobex.lib.webbrowser;

import java.awt.Component;

/**
 * A minimal API that allows basic web browser operations, such as navigation.
 *
 */
public interface Browser
{

    Component getComponent();

    void addBrowserListener( BrowserListener listener );

    void removeBrowserListener( BrowserListener listener );

    /**
     * Passes the text straight to the implementation; any checking of the URL string is up to the
     * implementation.
     */
    void setURL( String urlTextField ) throws BrowserException;

    void refresh() throws BrowserException;

    /**
     * Go to the previous page.
     * @throws BrowserException if the browser fails to go back.
     */
    void back() throws BrowserException;

    /**
     * Go to the next pages.
     * @throws BrowserException if the browser fails to go forward.
     */
    void forward() throws BrowserException;

    /**
     * Halts the current load, if the implementation supports it.
     */
    void stop() throws BrowserException;

    /**
     * Releases listeners and native resources; the browser should not be used afterwards.
     */
    void dispose();
}
