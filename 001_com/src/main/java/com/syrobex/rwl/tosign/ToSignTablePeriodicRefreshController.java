/*
 * Periodically fetches the items waiting to be signed from the signing service and hands them to
 * the to-sign table, while a status panel shows search progress and holds the refresh button. The
 * constructor wires these together. An item provider wraps the signing operation, and a periodic
 * searcher polls it every 90 seconds. A search listener forwards start, result and failure events
 * to the status panel and the table controller. A session listener pauses polling when the session
 * is about to go invalid and restarts it on renewal. The F5 refresh action and refresh() both ask
 * the same searcher for an immediate search, and dispose() undoes every registration the
 * constructor made.
 */
package com.syrobex.rwl.tosign;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.ui.StatusPanel;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.serialization.exception.ServiceException;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import GuiUtilities.Event.EventQueueUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class ToSignTablePeriodicRefreshController {
    private final PeriodicWorklistItemSearcher mItemSearcher;
    private final ToSignTableController mToSignTableController;
    private final AbstractAction mRefreshAction;
    private final SessionIdTracker mSessionIdTracker;
    private final SessionIdListener mSessionIdListener;
    private final WorklistSearchListener mSearchListener;
    final StatusPanel mStatus;
    /**
     * 90000 ms means an automatic search every 90 seconds between manual refreshes.
     */
    private static final int REFRESH_INTERVAL_MILLIS = 90000;

    public ToSignTablePeriodicRefreshController(SessionIdTracker sessionIdTracker,
            SigningServicesOperation signingWsdl, ToSignTableController toSignTableController) {
        mSessionIdTracker = sessionIdTracker;
        mToSignTableController = toSignTableController;
        WorklistItemProvider itemProvider = createSigningItemProvider(signingWsdl);
        mItemSearcher = new PeriodicWorklistItemSearcher(REFRESH_INTERVAL_MILLIS, itemProvider, "To Sign");
        mSearchListener = createSearchListener();
        // The search listener is attached before the session listener is registered, so a search
        // started by a session renewal already reports to the status panel and the table.
        mItemSearcher.addWorklistSearchListener(mSearchListener);
        mSessionIdListener = createSessionIdListener(mItemSearcher);
        mRefreshAction = new RefreshAction(mItemSearcher);
        mStatus = new StatusPanel(mRefreshAction);
        // The listener instance is also kept in mSessionIdListener, so dispose() can unregister
        // exactly the object registered here.
        sessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
    }

    public AbstractAction getRefreshAction() {
        return mRefreshAction;
    }

    public JComponent getComponent() {
        return mStatus;
    }

    public void refresh() {
        mItemSearcher.refresh();
    }

    /**
     * The order matters: status is stopped, then search callbacks are detached so no late result
     * touches the panel or table, then the session listener is removed so a renewal cannot restart
     * polling, and only then is the searcher disposed.
     */
    public void dispose() {
        mStatus.stopSearch();
        mItemSearcher.removeListener(mSearchListener);
        mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
        mItemSearcher.dispose();
    }

    /**
     * Static so the listener holds only the searcher, not this controller. On renewal polling is
     * stopped before being started, so it always restarts from a stopped state under the new
     * session.
     */
    private static SessionIdListener createSessionIdListener(final PeriodicWorklistItemSearcher searcher) {
        return new SessionIdListener() {
            @Override
            public void sessionIdWillInvalidate() {
                searcher.stopPeriodicSearch();
            }

            @Override
            public void sessionIdRenewed() {
                searcher.stopPeriodicSearch();
                searcher.startPeriodicSearch(true);
            }
        };
    }

    /**
     * Every callback asserts it runs on the event dispatch thread because it updates Swing
     * components and the table.
     */
    private WorklistSearchListener createSearchListener() {
        return new WorklistSearchListener() {
            @Override
            public void searchStarted() {
                EventQueueUtilities.ensureEventDispatcherThread();
                mStatus.searchStarted();
            }

            @Override
            public void handleSearchResults(WorklistItemSearchResult result) {
                EventQueueUtilities.ensureEventDispatcherThread();

                mStatus.searchDone();

                // The raw result list is passed as-is, so its elements must be whatever the table
                // controller's updateTable expects.
                List worklistItems = (List) result.getMatchResult().getResult();
                mToSignTableController.updateTable(worklistItems);
            }

            @Override
            public void handleSearchFailure(Exception exception) {
                EventQueueUtilities.ensureEventDispatcherThread();

                // On failure the table keeps its previous rows; only the status panel reports the
                // error.
                mStatus.searchFailed("Failed to refresh.");
            }
        };
    }

    /**
     * query ignores the match criteria and always returns every item from getItemsToSign, wrapped
     * together with the match. Any caller asking for item counts gets an
     * UnsupportedOperationException.
     */
    private static WorklistItemProvider createSigningItemProvider(final SigningServicesOperation operation) {
        return new WorklistItemProvider() {
            @Override
            public MatchResult query(Match match) throws ServiceException {
                return MatchResult.create(match, operation.getItemsToSign());
            }

            @Override
            public List getItemCount(List preconfiguredMatches) throws ServiceException {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Bound to plain F5 with no modifiers; the tooltip is built from the key's display text, so it
     * matches the accelerator. Triggering it has the same effect as refresh().
     */
    static class RefreshAction extends AbstractAction {
        private static final int REFRESH_KEY = KeyEvent.VK_F5;
        private static final String ID = "RefreshSigningWorklist";
        private final PeriodicWorklistItemSearcher mItemSearcher;

        public RefreshAction(PeriodicWorklistItemSearcher itemSearcher) {
            mItemSearcher = itemSearcher;
            putValue(SHORT_DESCRIPTION, "Refresh Worklist (" + KeyEvent.getKeyText(REFRESH_KEY) + ")");
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(REFRESH_KEY, 0));
            putValue(ACTION_COMMAND_KEY, ID);
            this.putValue(SMALL_ICON, DesktopUtilitiesGuiCache.loadImage("refresh.png", 17, 16));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            mItemSearcher.refresh();
        }
    }
}
