/*
 * Stand-in for the EZ JCom wrappers generated from the Internet Explorer type library (Windows
 * only). Only the members the project calls are here; without COM, creating Internet Explorer or
 * its control throws JComException, which the browser code reports.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

/**
 * The browser control interface.
 */
public class IWebBrowser2 extends IWebBrowserApp {

    IWebBrowser2() {
    }
}
