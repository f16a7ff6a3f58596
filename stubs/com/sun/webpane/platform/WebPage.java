/*
 * Stand-in for the JavaFX 2 WebView page of this name; JavaFX 21 has the page as
 * com.sun.webkit.WebPage, to which every call is handed on.
 */
package com.sun.webpane.platform;

import com.sun.webpane.platform.event.WCFocusEvent;

import org.w3c.dom.Document;

/**
 * The page behind a web view: its document, encoding and focus.
 */
public final class WebPage {

    private final com.sun.webkit.WebPage mPage;

    public WebPage(com.sun.webkit.WebPage page) {
        mPage = page;
    }

    public void setEncoding(String encoding) {
        mPage.setEncoding(encoding);
    }

    public long getMainFrame() {
        return mPage.getMainFrame();
    }

    public Document getDocument(long frameId) {
        return mPage.getDocument(frameId);
    }

    public void dispatchFocusEvent(WCFocusEvent event) {
        mPage.dispatchFocusEvent(event.toWebkitEvent());
    }

    /**
     * Stops the page; JavaFX 21's WebEngine owns it and destroys it once the engine is collected.
     */
    public void dispose() {
        mPage.stop();
    }
}
