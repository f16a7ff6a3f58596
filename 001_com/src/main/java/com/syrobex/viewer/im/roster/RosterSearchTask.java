/*
 * Base for background roster searches that feed a search field. start passes this object to
 * CallableUtilities as both task and callback, along with the event-thread invoker. search scans
 * every roster entry and keeps those that any configured RosterSearchOptions matches.
 * deliverResults sorts the matches by presence and name, caps them at maxResults and wraps each
 * one in a ContactSearchResult; with no matches, the consumer instead receives a single
 * MessageSearchResult for the criteria. Cancelling only sets a flag, which subclasses can poll
 * through isCancelled.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.searchfield.SearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResultConsumer;
import com.syrobex.lib.guiutilities.searchfield.SearchResultList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.im.model.RosterEntryComparator;
import com.syrobex.viewer.im.model.RosterItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class RosterSearchTask extends CallAdapter implements CancellableCallable {
    /**
     * Starts false, and once cancel sets it, it never goes back to false.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    protected final RosterModel roster;

    private final ContactSelectionListener resultFormat;

    private final SearchResultConsumer consumer;

    private final Set searchOptions;

    /**
     * Upper bound on the number of delivered results, applied after sorting.
     */
    private final int maxResults;

    protected final String criteria;

    public RosterSearchTask(String criteria, SearchResultConsumer consumer, Set searchOptions, RosterModel roster,
                            int maxResults, ContactSelectionListener resultFormat) {
        this.criteria = criteria;
        this.consumer = consumer;
        this.searchOptions = searchOptions;
        this.roster = roster;
        this.maxResults = maxResults;
        this.resultFormat = resultFormat;
    }

    private SearchResultList toSearchResults(List results) {
        List searchResults = Lists.newArrayList();

        for (Iterator iter = results.iterator(); iter.hasNext();) {
            RosterItem entry = (RosterItem)iter.next();
            searchResults.add(new ContactSearchResult(entry, resultFormat));
        }

        return new RosterSearchResults(this, searchResults);
    }


    @Override
    public void cancel() {
        // compareAndSet makes repeated cancels harmless, because only the first call changes the
        // flag.
        cancelled.compareAndSet(false, true);
    }

    @Override
    public void handleException(Exception exception) {
        // Only logs the failure, naming the criteria that were searched.
        DebugManager.getDefault().printException(
            "The roster search for the search criteria: " + criteria + " failed to complete.", exception);
    }

    protected boolean isCancelled() {
        return cancelled.get();
    }

    public TaskController start() {
        return CallableUtilities.execute(this, this, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Sorts the given list in place, so callers must pass a mutable list.
     */
    public void deliverResults(List results) {
        if (results.isEmpty()) {
            consumer.updateSearchResults(new SearchResultArray(new SearchResult[] { new MessageSearchResult(criteria) }));
        } else {
            Collections.sort(results, RosterEntryComparator.getPresenceNameComparator());
            // A view of the sorted list: for example, 12 matches with maxResults 5 keep indexes 0
            // to 4, and a maxResults of 0 delivers an empty list rather than the no-match message.
            results = results.subList(0, Math.min(maxResults, results.size()));

            consumer.updateSearchResults(toSearchResults(results));
        }
    }

    /**
     * The parameter shadows the criteria field, and matching uses the argument.
     */
    protected List search(String criteria) {
        List results = Lists.newArrayList();
        List allEntries = Lists.newArrayList();
        for (Iterator iter = roster.getEntries().iterator(); iter.hasNext();) {
            RosterItem entry = (RosterItem)iter.next();
            if (matches(criteria, entry)) {
                results.add(entry);
            }
            allEntries.add(entry);
        }
        return results;
    }

    /**
     * Options are tried in set order and the first match wins, so an entry is kept if any option
     * accepts it; an empty option set matches nothing.
     */
    private boolean matches(String criteria, RosterItem entry) {
        for (Iterator iter = searchOptions.iterator(); iter.hasNext();) {
            RosterSearchOptions searchOptions = (RosterSearchOptions)iter.next();
            if (searchOptions.matches(criteria, entry)) {
                return true;
            }
        }
        return false;
    }
}
