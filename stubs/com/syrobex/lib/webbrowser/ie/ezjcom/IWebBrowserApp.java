/*
 * Stand-in for the EZ JCom wrappers generated from the Internet Explorer type library (Windows
 * only). Only the members the project calls are here; without COM, creating Internet Explorer or
 * its control throws JComException, which the browser code reports.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

import ezjcom.JComException;
import ezjcom.JComObject;
import ezjcom.JComVariant;

/**
 * The Internet Explorer application interface.
 */
public class IWebBrowserApp extends JComObject {

    IWebBrowserApp() {
    }

    static JComException notAvailable() {
        return new JComException("Internet Explorer is not available on this platform");
    }

    public void Navigate(String url) throws JComException {
        throw notAvailable();
    }

    public void Navigate(String url, JComVariant flags, JComVariant targetFrameName, JComVariant postData,
        JComVariant headers) throws JComException {
        throw notAvailable();
    }

    public void setVisible(boolean visible) throws JComException {
        throw notAvailable();
    }

    public boolean getVisible() throws JComException {
        throw notAvailable();
    }

    public void Quit() throws JComException {
        throw notAvailable();
    }

    public void GoBack() throws JComException {
        throw notAvailable();
    }

    public void GoForward() throws JComException {
        throw notAvailable();
    }

    public void Refresh() throws JComException {
        throw notAvailable();
    }

    public void Stop() throws JComException {
        throw notAvailable();
    }
}
