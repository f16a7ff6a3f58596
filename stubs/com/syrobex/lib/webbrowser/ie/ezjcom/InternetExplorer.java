/*
 * Stand-in for the EZ JCom wrappers generated from the Internet Explorer type library (Windows
 * only). Only the members the project calls are here; without COM, creating Internet Explorer or
 * its control throws JComException, which the browser code reports.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;

/**
 * A separate Internet Explorer window.
 */
public class InternetExplorer extends JComObject {

    public InternetExplorer() throws JComException {
        throw IWebBrowserApp.notAvailable();
    }

    public IWebBrowserApp getIWebBrowserApp() throws JComException {
        throw IWebBrowserApp.notAvailable();
    }
}
