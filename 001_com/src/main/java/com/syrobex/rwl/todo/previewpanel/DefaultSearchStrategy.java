/*
 * Caches prior orders, reports included, by accession number as the prior-order search streams
 * them in, and serves accession lookups straight from that cache. searchForPriorOrders wraps the
 * caller's listener so each partial chunk is added to mOrderMap before it is forwarded, except
 * chunks from the global or MPI-candidate contexts. searchForAccessionNumber can only answer for
 * accessions already cached; isCached tells callers which those are. Every public method checks
 * that it runs on the event dispatch thread, and that thread is the only guard on the
 * unsynchronised map; reset empties it and stops the search.
 */
package com.syrobex.rwl.todo.previewpanel;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.FetchReports;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListenerWrapper;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;
import java.util.Map;

public class DefaultSearchStrategy implements SearchStrategy {
    /**
     * Maps accession number to WorklistOrder and is filled only by the wrapped listener; it is
     * package-visible and has no lock, so it relies on event-thread confinement.
     */
    final Map mOrderMap = Maps.newHashMap();
    private final PriorOrdersSearcher mPriorOrdersSearcher;

    public DefaultSearchStrategy(final WorklistDataService inService) {
        mPriorOrdersSearcher = new PriorOrdersSearcher(inService, FetchReports.WITH_REPORTS);
    }

    @Override
    public void searchForPriorOrders(final String inPatid, final boolean inPreserveExistingPriorOrders,
            final CompositeCallListener inCallable) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mPriorOrdersSearcher.searchForPriorOrders(inPatid, inPreserveExistingPriorOrders, wrapCompositeCallable(inCallable));
    }

    @Override
    public TaskController searchForAccessionNumber(final String inAccessionNumber, final CallListener inCallListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkArgument(!StringCheck.isStringBlank(inAccessionNumber));
        Preconditions.checkNotNull(inCallListener);
        // A lookup before the order has been cached, or after reset, fails the next check with a
        // NullPointerException, so callers should test isCached first.
        final WorklistOrder order = (WorklistOrder) mOrderMap.get(inAccessionNumber);
        Preconditions.checkNotNull(order);
        // The no-op cancellable means there is nothing to abort, and the result is set before the
        // controller is returned, so no background work is involved.
        final BasicTaskController controller = new BasicTaskController(Cancellable.NULL_INSTANCE, inCallListener,
                Invoker.EVENT_THREAD_INVOKER);
        controller.setResult(order);
        return controller;
    }

    @Override
    public void reset() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mOrderMap.clear();
        mPriorOrdersSearcher.stopCurrentSearch();
    }

    @Override
    public boolean isCached(final String inAccessionNumber) {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mOrderMap.containsKey(inAccessionNumber);
    }

    /* package */Map getOrderMap() {
        // Returns a copy so package callers can inspect the cache without changing it.
        return Maps.newHashMap(mOrderMap);
    }

    private CompositeCallListener wrapCompositeCallable(final CompositeCallListener inCallable) {
        return new CompositeCallListenerWrapper(inCallable) {
            public void handlePartialSuccess(final Object inResultChunk, final PriorOrdersSearcherContext inContext) {
                // The map is filled before super forwards the chunk, so downstream listeners that
                // call isCached or searchForAccessionNumber in their callback already find these
                // orders.
                if (!shouldIgnoreContext(inContext)) {
                    addToMap(mOrderMap, (List) inResultChunk);
                }
                super.handlePartialSuccess(inResultChunk, inContext);
            }

            // Routes the untyped callback to the context-typed handler above.
            @Override
            public void handlePartialSuccess(final Object inResultChunk, final Object inContext) {
                handlePartialSuccess(inResultChunk, (PriorOrdersSearcherContext) inContext);
            }
        };
    }

    /**
     * Chunks from these two contexts still reach the caller's listener but are not cached; a null
     * context throws NullPointerException from equals.
     */
    static boolean shouldIgnoreContext(final PriorOrdersSearcherContext inContext) {
        return inContext.equals(PriorOrdersSearcherContext.GLOBAL_CONTEXT)
                || inContext.equals(PriorOrdersSearcherContext.MPI_CANDIDATE_PATIENT_CONTEXT);
    }

    static void addToMap(final Map outMap, final List inValues) {
        // Keys come from WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER, and putAll replaces an
        // existing entry with the same accession, so the latest chunk wins.
        outMap.putAll(CollectionUtilities.createMap(inValues, WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER));
    }

}
