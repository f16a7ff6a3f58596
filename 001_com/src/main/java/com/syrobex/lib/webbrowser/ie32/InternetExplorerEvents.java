/*
 * Receives Internet Explorer browser events through the COM server bridge and passes them to
 * whatever BrowserListener the launcher holds at that moment. getComClassMethodDefinition maps
 * each event dispatch id to one public method of this class, named by string with its parameter
 * classes. Each handler reads the listener through the launcher's synchronized getter and skips
 * the call when none is set.
 */
package com.syrobex.lib.webbrowser.ie32;

import com.syrobex.lib.com32bridge.AbstractCom32ServerEventObject;
import com.syrobex.lib.com32bridge.ComClassMethodDefinition;
import com.syrobex.lib.com32bridge.ComMethodDefinition;
import com.syrobex.lib.webbrowser.BrowserListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the browser events (DWebBrowserEvents2) of Internet Explorer and hands them to the
 * launcher's listener.
 */
class InternetExplorerEvents extends AbstractCom32ServerEventObject {

    private static final String DWEBBROWSEREVENTS2_IID = "{34A715A0-6587-11D0-924A-0020AFC7AC4D}";

    private static final int DISPID_NAVIGATECOMPLETE2 = 252;

    private static final int DISPID_ONQUIT = 253;

    private static final int DISPID_DOCUMENTCOMPLETE = 259;

    private final WebLauncherIE32 mLauncher;

    InternetExplorerEvents(WebLauncherIE32 launcher) {
        super(WebLauncherIE32.INTERNET_EXPLORER_CLSID, DWEBBROWSEREVENTS2_IID);
        mLauncher = launcher;
    }

    @Override
    public ComClassMethodDefinition getComClassMethodDefinition() {
        // The names and parameter classes here refer to the public methods below by string.
        // Renaming a method or changing its parameters needs the matching entry changed too.
        List<ComMethodDefinition> methods = new ArrayList<ComMethodDefinition>();
        methods.add(new ComMethodDefinition(DISPID_NAVIGATECOMPLETE2, "navigateComplete", new Class[] {String.class}));
        methods.add(new ComMethodDefinition(DISPID_ONQUIT, "onQuit", new Class[] {}));
        methods.add(new ComMethodDefinition(DISPID_DOCUMENTCOMPLETE, "documentComplete", new Class[] {String.class}));
        return new ComClassMethodDefinition(getCoClassIid(), getEventIid(), this, methods);
    }

    public void navigateComplete(String url) {
        BrowserListener listener = mLauncher.getBrowserListener();
        if (listener != null) {
            listener.navigatedUrl(url);
        }
    }

    public void documentComplete(String url) {
        BrowserListener listener = mLauncher.getBrowserListener();
        if (listener != null) {
            listener.documentComplete();
        }
    }

    /**
     * The window was closed: the launcher forgets it, then the listener hears of it.
     */
    public void onQuit() {
        // Forgetting the browser first means the next open on the launcher connects a new window
        // instead of using the one that has quit.
        mLauncher.forgetBrowser();
        BrowserListener listener = mLauncher.getBrowserListener();
        if (listener != null) {
            listener.quit();
        }
    }
}
