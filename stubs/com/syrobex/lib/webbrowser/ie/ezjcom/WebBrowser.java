/*
 * Stand-in for the EZ JCom wrappers generated from the Internet Explorer type library (Windows
 * only). Only the members the project calls are here; without COM, creating Internet Explorer or
 * its control throws JComException, which the browser code reports.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

import ezjcom.JComActiveXObject;
import ezjcom.JComException;

/**
 * The Internet Explorer browser control, hosted in a JComActiveXContainer.
 */
public class WebBrowser extends JComActiveXObject {

    public WebBrowser() throws JComException {
        throw IWebBrowserApp.notAvailable();
    }

    public IWebBrowser2 getIWebBrowser2() throws JComException {
        throw IWebBrowserApp.notAvailable();
    }

    public void addJComEventListener(DWebBrowserEvents2 listener) throws JComException {
        _JComAddEventListener(listener);
    }

    public void removeJComEventListener(DWebBrowserEvents2 listener) throws JComException {
        _JComRemoveEventListener(listener);
    }
}
