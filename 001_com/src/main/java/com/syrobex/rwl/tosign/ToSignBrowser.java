/*
 * Embeds a web browser in a Swing panel and points it at the server's SignReports page. The page
 * URL is built from the given base URL with the current session id, the client theme and flags for
 * embedded use. The constructor creates the browser from the factory, wraps its component and
 * loads that page at once. refresh reloads the current page, and dispose first loads the logout
 * page and then disposes the browser. A BrowserException from setting a URL or refreshing is
 * logged, not thrown.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import ObdaTra.UriBuilder;

import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.Browser;
import com.syrobex.lib.webbrowser.BrowserException;
import com.syrobex.lib.webbrowser.BrowserFactory;
import com.syrobex.lib.webbrowser.BrowserListener;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.metal.MetalLookAndFeel;

class ToSignBrowser {

    private final Browser mWebBrowser;
    private final JPanel mContainer;

    private final URL mPacsBaseURL;
    private final SessionIdProvider mSessionIdProvider;


    /**
     * Only the browser creation can throw BrowserException here; a failure while loading the page
     * is logged inside setURL.
     */
    public ToSignBrowser(URL pacsBaseURL, SessionIdProvider sessionIdProvider, BrowserFactory browserFactory) throws
            BrowserException {

        this.mPacsBaseURL = pacsBaseURL;
        this.mSessionIdProvider = sessionIdProvider;

        mWebBrowser = browserFactory.createBrowser();
        mContainer = createContainer();
        loadToSignPage();

    }

    public void addBrowserListener(BrowserListener listener){
        mWebBrowser.addBrowserListener(listener);
    }

    public void removeBrowserListener(BrowserListener listener){
        mWebBrowser.removeBrowserListener(listener);
    }

    public void dispose() {
        // Logout comes first because it needs the still-live browser to request the logout page.
        logoutInteleBrowser();
        mWebBrowser.dispose();
    }

    void logoutInteleBrowser() {
        setURL(buildInteleBrowserLogoutURL(mPacsBaseURL).toExternalForm());
    }

    public void loadToSignPage() {
        setURL(buildInteleBrowserSignReportsURL(mPacsBaseURL, mSessionIdProvider).toExternalForm());
    }

    public void refresh() {
        try{
            mWebBrowser.refresh();
        }catch(BrowserException be){
            DebugManager.getDefault().printException("Error refreshing ToSign browser", be);
        }
    }

    private static URL buildInteleBrowserSignReportsURL(URL basePacsURL, SessionIdProvider sessionIdProvider) {
        UriBuilder uriBuilder = new UriBuilder(basePacsURL, "InteleBrowser/SignReports");
        // The session id travels as a query parameter, which is why setURL masks it before
        // logging.
        uriBuilder.addParameter("sessionId", sessionIdProvider.getSessionId());
        // The page follows the client theme: dark only when the current Metal theme is an
        // SyrobexTheme named "dark", ignoring case; any other theme gets "default".
        if (MetalLookAndFeel.getCurrentTheme() instanceof SyrobexTheme
                && "dark".equalsIgnoreCase(((SyrobexTheme) MetalLookAndFeel.getCurrentTheme()).getName())) {
            uriBuilder.addParameter("theme", "dark");
        } else {
            uriBuilder.addParameter("theme", "default");
        }
        // Both flags are sent with the value true on every load of the page.
        uriBuilder.addParameter("embedded", "true");
        uriBuilder.addParameter("showViewImagesButton", "true");
        return uriBuilder.getUrl();
    }

    private static URL buildInteleBrowserLogoutURL(URL basePacsURL) {
        return new UriBuilder(basePacsURL, "InteleBrowser/logout").getUrl();
    }

    private JPanel createContainer() {
        // Guards that the Swing panel is built on the event dispatch thread. The constructor
        // reaches this call, so construction is tied to that thread too.
        EventQueueUtilities.ensureEventDispatcherThread();
        final JPanel container = new JPanel();
        container.setLayout(new BorderLayout());
        container.add(mWebBrowser.getComponent(), BorderLayout.CENTER);
        return container;
    }

    private void setURL(String URL){
        // The pattern stops at the next ampersand, so sessionId=abc&theme=dark is logged as
        // sessionId=***&theme=dark and the later parameters stay readable.
        try{
            // the session id must not end up in the log
            DebugManager.getDefault().printTrace("ToSign browser URL is now: "
                    + URL.replaceAll("sessionId=[^&]*", "sessionId=***"));
            mWebBrowser.setURL(URL);
        }catch(BrowserException be){
            DebugManager.getDefault().printException("Error setting URL on ToSign browser",be);
        }

    }

    public JComponent getComponent() {
        return mContainer;
    }


}
