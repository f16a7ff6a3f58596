/*
 * Adds a "Launch Peer Review Worklist" item to a menu and opens the external worklist in a web
 * launcher when it is chosen. The constructor builds the Swing action and the launcher once.
 * extendMenu wraps the action in a menu item, disable greys it out, and close releases the
 * launcher. The launch does nothing while the session state holds no peer review session info. The
 * URL is built and loaded only when the launcher window is hidden, so a repeat click brings the
 * open page forward without reloading it. Exceptions are logged, not rethrown.
 */
package com.syrobex.rwl.externalpeerreview;

import GuiUtilities.Util.MinimalMenuInterface;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

public class ExternalPeerReviewWorklist {
    private final WebLauncher mWebLauncher;
    private final Action mLaunchAction;
    private final ExternalPeerReviewFeatureSessionState mPeerReviewFeatureSessionState;

    public ExternalPeerReviewWorklist(
            ExternalPeerReviewFeatureSessionState peerReviewFeatureSessionState) {
        mPeerReviewFeatureSessionState = peerReviewFeatureSessionState;
        mLaunchAction = createAction();
        mWebLauncher = ExternalPeerReviewUtils.createWebLauncher();
    }

    public void close() {
        mWebLauncher.close();
    }

    public void disable() {
        mLaunchAction.setEnabled(false);
    }

    public void extendMenu(MinimalMenuInterface mainMenu) {
        mainMenu.add(new JMenuItem(mLaunchAction));
    }

    private Action createAction() {
        return new AbstractAction("Launch Peer Review Worklist") {
            @Override
            public void actionPerformed(ActionEvent e) {
                launchPeerReviewWorklist();
            }
        };
    }

    /**
     * Runs on each menu click through the action.
     */
    final void launchPeerReviewWorklist() {
        if (mPeerReviewFeatureSessionState.getPeerReviewSessionInfo() == null) {
            return;
        }
        try {
            // A visible window already shows the worklist, so navigation is skipped and only
            // setVisible runs.
            if (!mWebLauncher.isVisible()) {
                DebugUtilities.printTrace("Launching Peer Review Worklist");
                URL reviewUrl = ExternalPeerReviewUtils.buildPeerReviewWorklistUrl(
                        mPeerReviewFeatureSessionState.getSessionInfoProvider().getBaseUrl(),
                        mPeerReviewFeatureSessionState.getExternalPeerReviewSystemUrl(),
                        mPeerReviewFeatureSessionState.getPeerReviewSessionInfo());
                mWebLauncher.navigate(reviewUrl);
            }
            mWebLauncher.setVisible(true);
        } catch (Exception e) {
            DebugUtilities.printException("Error Launching Peer Review Worklist", e);
        }
    }
}
