/*
 * Runs worklist queries for a panel on a refresh interval that it passes to the base searcher, and
 * sends each outcome to the registered listeners. Each cycle, buildCallable turns the current
 * match builder into a Match, and the returned Callable, when invoked, calls search. search asks
 * the WorklistItemProvider and wraps the result together with the query that produced it.
 * Listeners are held through weak references, so one that is no longer strongly held elsewhere is
 * dropped the next time the list is walked. Adding and removing listeners first checks that the
 * caller is on the event dispatch thread.
 */
package com.syrobex.lib.desktoputilities.engine;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.filtering.MatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.searching.AbstractPeriodicSearcher;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class PeriodicWorklistItemSearcher extends AbstractPeriodicSearcher {

    /**
     * Holds WeakReference wrappers, not the listeners themselves. Cleared entries are removed
     * lazily by each loop below.
     */
    private final List mListeners = new ArrayList();

    /**
     * Read and written only through the synchronized getter and setter. It starts as the empty
     * builder.
     */
    private MatchExpressionBuilder mMatchExpressionBuilder = MatchExpressionBuilder.EMPTY_MATCH_BUILDER;

    private final String mParentPanelName;
    private final WorklistItemProvider mWorklistItemProvider;

    public PeriodicWorklistItemSearcher(int refreshInterval, WorklistItemProvider worklistItemProvider, String parentPanelName) {
        super(refreshInterval);

        mWorklistItemProvider = worklistItemProvider;
        mParentPanelName = parentPanelName;
    }

    /**
     * Swaps the builder and then calls the base refreshInternal while still holding this object's
     * lock.
     */
    public synchronized void setMatchExpressionBuilder(MatchExpressionBuilder matchExpressionBuilder) {
        mMatchExpressionBuilder = matchExpressionBuilder;

        refreshInternal();
    }

    private synchronized MatchExpressionBuilder getMatchExpressionBuilder() {
        return mMatchExpressionBuilder;
    }

    @Override
    protected Callable buildCallable() {
        // The Match is built here, on the calling thread. A later builder change therefore does
        // not alter a query already captured by the Callable.
        final Match match = getMatchExpressionBuilder().buildMatch();

        return new Callable() {
            public WorklistItemSearchResult call() throws ServiceException {
                return search(match);
            }
        };
    }

    protected WorklistItemSearchResult search(Match match) throws ServiceException {
        DebugManager.getDefault().printTrace(
                "Refreshing " + mParentPanelName + " worklist content with the following query: "
                        + ComparableMatch.getStringEquivalent(match));

        long start = System.currentTimeMillis();
        // A ServiceException from the provider propagates out of call() unchanged.
        MatchResult result = mWorklistItemProvider.query(match);

        DebugManager.getDefault().printTrace(
                ">> Querying for '" + mParentPanelName + "' worklist took: " + (System.currentTimeMillis() - start)
                        + " ms");

        // Pairing the result with its Match lets listeners tell which filter produced these rows.
        return new WorklistItemSearchResult(result, match);
    }

    public void addWorklistSearchListener(WorklistSearchListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();

        mListeners.add(new WeakReference(listener));
    }

    public void removeListener(WorklistSearchListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Removes every entry whose referent is this exact listener, compared by identity, and
        // prunes cleared references along the way.
        for (Iterator i = mListeners.iterator(); i.hasNext(); ) {
            WorklistSearchListener item = (WorklistSearchListener) ((WeakReference) i.next()).get();
            if (item == null) {
                i.remove();
            } else if (listener == item) {
                i.remove();
            }
        }

    }

    protected void handleSearchResults(WorklistItemSearchResult searchResult) {
        // Delivers on whatever thread calls this method; unlike add and remove, it does not check
        // for the dispatch thread.
        for (Iterator i = mListeners.iterator(); i.hasNext(); ) {
            WorklistSearchListener item = (WorklistSearchListener) ((WeakReference) i.next()).get();
            if (item == null) {
                i.remove();
            } else {
                item.handleSearchResults(searchResult);
            }
        }
    }

    protected void handleSearchFailure(Exception ex) {
        for (Iterator i = mListeners.iterator(); i.hasNext(); ) {
            WorklistSearchListener item = (WorklistSearchListener) ((WeakReference) i.next()).get();
            if (item == null) {
                i.remove();
            } else {
                item.handleSearchFailure(ex);
            }
        }
    }

    protected void searchStarted() {
        for (Iterator i = mListeners.iterator(); i.hasNext(); ) {
            WorklistSearchListener item = (WorklistSearchListener) ((WeakReference) i.next()).get();
            if (item == null) {
                i.remove();
            } else {
                item.searchStarted();
            }
        }
    }

    /**
     * Untyped overload that narrows to the typed handler. It throws ClassCastException for
     * anything other than a WorklistItemSearchResult.
     */
    protected void handleSearchResults(Object result) {
        handleSearchResults((WorklistItemSearchResult) result);
    }
}
