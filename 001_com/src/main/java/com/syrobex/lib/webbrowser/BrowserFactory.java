package com.syrobex.lib.webbrowser;

/**
 * The factory for creating embedded Browser components.
 *
 */
public interface BrowserFactory
{

    /**
     * Each call returns a new, independent browser instance.
     */
    Browser createBrowser() throws BrowserException;

}
