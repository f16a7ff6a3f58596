package com.syrobex.lib.webbrowser.ie32;

import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.WebLauncher;

/**
 * Shows the launcher's window once a page has been navigated to, and stops listening when the
 * window quits.
 */
public class DefaultBrowserListener implements BrowserListener {

    private final WebLauncher mLauncher;

    public DefaultBrowserListener(WebLauncher launcher) {
        mLauncher = launcher;
    }

    @Override
    public void navigatedUrl(String url) {
        mLauncher.setVisible(true);
    }

    @Override
    public void quit() {
        mLauncher.removeBrowserListener();
    }

    @Override
    public void documentComplete() {
        mLauncher.setVisible(true);
    }
}
