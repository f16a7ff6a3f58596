package com.syrobex.lib.webbrowser;

public interface BrowserListener
{

    /**
     * Notify that a URL was navigated.
     */
    void navigatedUrl( String url );

    /**
     * Called when the underlying browser process or window quits.
     */
    void quit();

    void documentComplete();

}
