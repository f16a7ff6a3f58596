/*
 * Wraps one Internet Explorer IWebBrowser2 COM object. Navigation, the Visible property and
 * quitting go through the bridge's invokeMethod, getProperty and putProperty, and each may throw
 * JComException.
 */
package com.syrobex.lib.webbrowser.ie32;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;

import ezjcom.JComException;
import ezjcom.JComVariant;

/**
 * Internet Explorer (IWebBrowser2) in the 32-bit COM server.
 */
class InternetExplorerObject extends AbstractCom32ServerObject {

    private static final String IWEBBROWSER2_IID = "{D30C1661-CDAF-11D0-8A3E-00C04FC9E26E}";

    InternetExplorerObject(InternetExplorerEvents events) {
        super(WebLauncherIE32.INTERNET_EXPLORER_CLSID, IWEBBROWSER2_IID, events);
    }

    void navigate(String url, String postData, String headers) throws JComException {
        // Navigate takes URL, flags, target frame, post data and headers. Flags and frame are
        // passed as empty variants, and so are post data or headers when they are null.
        invokeMethod("Navigate", new JComVariant(url), new JComVariant(), new JComVariant(),
            postData == null ? new JComVariant() : new JComVariant(postData),
            headers == null ? new JComVariant() : new JComVariant(headers));
    }

    boolean isVisible() throws JComException {
        return getProperty("Visible").getBoolean();
    }

    void setVisible(boolean visible) throws JComException {
        putProperty("Visible", new JComVariant(visible));
    }

    void quit() throws JComException {
        invokeMethod("Quit");
    }
}
