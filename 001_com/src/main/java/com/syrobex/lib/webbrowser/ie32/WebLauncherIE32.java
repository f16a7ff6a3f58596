/*
 * Opens URLs in one Internet Explorer window reached through the COM server bridge. The window is
 * created and connected lazily on first use, and again after it quits or close is called. post and
 * navigate share open, which shows the window unless the launcher was built hidden. The browser
 * reference and the listener are guarded by the launcher's lock, and COM calls other than connect
 * run outside it. COM failures are logged on the default debug log and become false or no action
 * instead of being thrown.
 */
package com.syrobex.lib.webbrowser.ie32;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;

import ezjcom.JComException;

import java.net.URL;

/**
 * Opens pages in a 32-bit Internet Explorer window driven through the COM server bridge. A
 * hidden launcher leaves the window hidden until setVisible(true), for example from its listener
 * once the page has loaded; otherwise each page shows the window.
 */
public class WebLauncherIE32 implements WebLauncher {

    static final String INTERNET_EXPLORER_CLSID = "{0002DF01-0000-0000-C000-000000000046}";

    private final boolean mHidden;

    private InternetExplorerObject mBrowser;

    private BrowserListener mBrowserListener;

    public WebLauncherIE32(boolean hidden) {
        mHidden = hidden;
    }

    synchronized BrowserListener getBrowserListener() {
        return mBrowserListener;
    }

    synchronized void forgetBrowser() {
        mBrowser = null;
    }

    private synchronized InternetExplorerObject getBrowser() throws JComException {
        // mBrowser is assigned only after connect succeeds, so a failed connect leaves it null and
        // the next call tries again.
        if (mBrowser == null) {
            InternetExplorerObject browser = new InternetExplorerObject(new InternetExplorerEvents(this));
            browser.connect();
            mBrowser = browser;
        }
        return mBrowser;
    }

    @Override
    public void post(URL url, String postData) {
        open(url, postData, POST_HEADER);
    }

    @Override
    public void navigate(URL url) {
        open(url, null, null);
    }

    private void open(URL url, String postData, String headers) {
        try {
            InternetExplorerObject browser = getBrowser();
            browser.navigate(url.toString(), postData, headers);
            // A hidden launcher leaves the window state alone here, and setVisible(true) shows it
            // later.
            if (!mHidden) {
                browser.setVisible(true);
            }
        } catch (JComException e) {
            DebugManager.getDefault().printException("Could not open " + url + " in Internet Explorer.", e);
        }
    }

    @Override
    public boolean isAvailable() {
        try {
            // Availability is tested by connecting a browser, so a true answer leaves a connected
            // window object for later use.
            getBrowser();
            return true;
        } catch (JComException e) {
            DebugManager.getDefault().printException("Internet Explorer is not available.", e);
            return false;
        }
    }

    @Override
    public boolean isVisible() {
        InternetExplorerObject browser;
        // The reference is read under the lock and the COM call is made outside it. With no
        // browser, the answer is false and nothing is created.
        synchronized (this) {
            browser = mBrowser;
        }
        try {
            return browser != null && browser.isVisible();
        } catch (JComException e) {
            DebugManager.getDefault().printException("Could not read the Internet Explorer window state.", e);
            return false;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            getBrowser().setVisible(visible);
        } catch (JComException e) {
            DebugManager.getDefault().printException("Could not show Internet Explorer.", e);
        }
    }

    @Override
    public boolean close() {
        InternetExplorerObject browser;
        // Taking and clearing the reference together means a second close finds null and returns
        // true without calling quit again.
        synchronized (this) {
            browser = mBrowser;
            mBrowser = null;
        }
        if (browser == null) {
            return true;
        }
        try {
            browser.quit();
            browser.disconnect();
            return true;
        } catch (JComException e) {
            DebugManager.getDefault().printException("Could not close Internet Explorer.", e);
            return false;
        }
    }

    @Override
    public synchronized void setBrowserListener(BrowserListener browserListener) {
        mBrowserListener = browserListener;
    }

    @Override
    public synchronized void removeBrowserListener() {
        mBrowserListener = null;
    }
}
