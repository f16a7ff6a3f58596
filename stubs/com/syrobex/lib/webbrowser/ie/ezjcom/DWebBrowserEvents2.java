/*
 * Stand-in for the EZ JCom wrappers generated from the Internet Explorer type library (Windows
 * only). Only the members the project calls are here; without COM, creating Internet Explorer or
 * its control throws JComException, which the browser code reports.
 */
package com.syrobex.lib.webbrowser.ie.ezjcom;

import ezjcom.JComEventListener;

/**
 * Event sink of the Internet Explorer browser events; subclasses implement the events they use.
 */
public abstract class DWebBrowserEvents2 extends JComEventListener {
}
