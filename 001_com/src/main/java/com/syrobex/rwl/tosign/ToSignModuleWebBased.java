/*
 * Puts the web signing worklist into a tab. `createTabComponent` builds a `ToSignPanel` that wraps
 * a browser, and the browser component is only added once the tab is first selected. The browser
 * factory is chosen by platform. Availability is checked live through `SigningServices1` each time
 * it is asked. The panel is created lazily, so `handleSessionClosed` and `getTabComponent` rely on
 * `createTabComponent` having run first.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.webbrowser.BrowserFactory;
import com.syrobex.lib.webbrowser.NullBrowserFactory;
import com.syrobex.lib.webbrowser.ie.IeBrowserFactory;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.worklistservice.lib.SigningServices1;

import java.awt.Component;
import java.net.URL;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ToSignModuleWebBased extends AbstractToSignModule {

    /**
     * Stays null until `addToSignTab` succeeds at construction, and may stay null if the panel
     * constructor throws.
     */
    private ToSignPanel mToSignPanel;
    private final URL mBaseUrl;
    private final SessionIdTracker mSessionIdTracker;
    private final WorklistDataService mWorklistDataService;

    public ToSignModuleWebBased(URL baseUrl,
                                SessionIdTracker sessionIdTracker,
                                WorklistDataService worklistDataService,
                                Optional<ToSignFeature.ToSignTypeHint> typeHint) {

        super(createSigningServicesWrapper(worklistDataService), typeHint.transform(Functions.toStringFunction()));

        mWorklistDataService = worklistDataService;
        mBaseUrl = baseUrl;
        mSessionIdTracker = sessionIdTracker;
    }

    @Override
    public void handleSessionClosed() {
        // Guards against a session closing before the tab was ever created.
        if (null != mToSignPanel) {
            mToSignPanel.handleSessionClosed();
        }
    }

    @Override
    public List<String> confirmSessionClosing() {
        // There is no unsaved editor state in the web view, so closing never asks for
        // confirmation.
        return Lists.newArrayList();
    }

    @Override
    public void createTabComponent(TabbedPaneManager tabbedPaneManager) {
        addToSignTab(tabbedPaneManager, mBaseUrl, mSessionIdTracker, mWorklistDataService);
    }

    @Override
    protected Component getTabComponent() {
        // Only valid after `mToSignPanel` is assigned. Otherwise this throws
        // `NullPointerException`, which `addToSignTab` avoids by calling it after the assignment.
        return mToSignPanel.getComponent();
    }

    private void addToSignTab(final TabbedPaneManager tabbedPaneManager,
                              URL baseUrl,
                              SessionIdTracker sessionIdTracker,
                              WorklistDataService worklistDataService) {

        EventQueueUtilities.ensureEventDispatcherThread();
        // Any failure is logged and swallowed, so the session continues without a signing tab. If
        // a step after the panel constructor fails, `mToSignPanel` is already set, even though the
        // tab may be missing.
        try {
            mToSignPanel = new ToSignPanel(baseUrl, sessionIdTracker, getBrowserFactory(), worklistDataService, getTabName());
            // The listener is registered before the tab is appended, so any selection change from
            // that point on is seen.
            tabbedPaneManager.addChangeListener(createTabListener(tabbedPaneManager, mToSignPanel));
            tabbedPaneManager.appendTab(getTabName(), GuiCache.loadImage("contract.png"), getTabComponent(), null);
            DebugUtilities.printTrace("Web based ToSign tab added successfully.");
        } catch (Exception exception) {
            DebugUtilities.printException("Failed to create Web based ToSign tab", exception);
        }
    }

    /** Adds the browser component to the panel the first time its tab is selected. */
    private static ChangeListener createTabListener(final TabbedPaneManager tabbedPaneManager, final ToSignPanel panel) {

        return new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Wait until the ToSign tab is selected.
                if (tabbedPaneManager.getSelectedComponent() != panel.getComponent()) {
                    return;
                }
                // Removes itself before adding the browser, so the browser component is added to
                // the card panel at most once.
                tabbedPaneManager.removeChangeListener(this);
                panel.addBrowserComponent();
            }
        };
    }

    private static BrowserFactory getBrowserFactory() {
        // An IE-backed browser is used on Windows. On every other platform the null factory is
        // used.
        return PlatformUtilities.isWindows()
                ? IeBrowserFactory.getInstance()
                : NullBrowserFactory.getInstance();
    }

    private static SigningServices createSigningServicesWrapper(final WorklistDataService service) {
        return new SigningServices() {
            @Override
            public boolean isSigningAvailable() throws ServiceException {
                // The service is fetched each time this is called. A null service reports
                // "unavailable" instead of throwing, while remote errors propagate as
                // `ServiceException`.
                SigningServices1 signingServices1 = service.getSigningServices();
                return signingServices1 != null && signingServices1.isSigningAvailable();
            }
        };
    }
}
