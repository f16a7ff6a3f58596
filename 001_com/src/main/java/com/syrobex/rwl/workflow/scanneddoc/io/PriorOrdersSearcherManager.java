package com.syrobex.rwl.workflow.scanneddoc.io;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.todo.engine.PriorOrderSearcherFactory;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.PriorOrdersSearcherContext;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link PriorOrdersSearcherManager} is responsible for storing and executing prior orders searching tasks.
 */
public class PriorOrdersSearcherManager {

    private final PriorOrderSearcherFactory mPriorOrderSearcherFactory;
    /**
     * Keyed by WorkflowItemId, holding at most one PriorOrdersSearcher per item; a new search for
     * the same item replaces the entry.
     */
    final Map mSearcherMap;

    /**
     * {@link PriorOrdersSearcherManager} constructor after being passed a {@link PriorOrderSearcherFactory} instance.
     *
     * @param priorOrderSearcherFactory the {@link PriorOrderSearcherFactory} that will create the searching tasks.
     */
    public PriorOrdersSearcherManager(final PriorOrderSearcherFactory priorOrderSearcherFactory) {
        this.mPriorOrderSearcherFactory = priorOrderSearcherFactory;
        mSearcherMap = Maps.newHashMap();
    }

    /**
     * Starts a search for all priors related to the studies for this MPI patient.
     *
     * @param workflowItem the workflow item to search for priors
     * @param callback the callback once the search is complete
     */
    public void searchForMpiPriors(final WorkflowItemId workflowItem, final PriorOrderSearcherCallback callback) {
        // Stops any earlier search for this item first, so its listener sees a cancel and does not
        // report stale results to an older callback.
        stopSearching(workflowItem);

        final PriorOrdersSearcher searcher = mPriorOrderSearcherFactory.build();
        // The searcher is registered before the search starts, so stopSearching can reach it even
        // while the first results are still coming in.
        mSearcherMap.put(workflowItem, searcher);
        // The listener merges results from both candidate and exact patient contexts into one set
        // before the callback is called.
        searcher.searchForPriorOrders(workflowItem.getPatientId(), true,
                createPriorSearcherCallListener(workflowItem, callback));
    }

    /**
     * Stops the priors search for the given {@link WorkflowItemId}, if any.
     *
     * @param workflowItem the workflow item
     */
    public void stopSearching(final WorkflowItemId workflowItem) {
        // Returns quietly when no search is registered for the item; the entry is removed later by
        // the listener's handleFinally, not here.
        final PriorOrdersSearcher searcher = (PriorOrdersSearcher)mSearcherMap.get(workflowItem);
        if (searcher != null) {
            searcher.stopCurrentSearch();
        }
    }

    /**
     * Stops all priors searching tasks.
     */
    public void stopAllSearches() {
        // Only stops the searchers; entries leave the map as each listener's handleFinally runs.
        for (final Iterator pos = mSearcherMap.values().iterator(); pos.hasNext();) {
            final PriorOrdersSearcher element = (PriorOrdersSearcher)pos.next();
            element.stopCurrentSearch();
        }
    }

    /**
     * Creates a prior orders search task listener.
     *
     * @param workflowItem the workflow item to search for priors
     * @param callback the callback to call on completion of the search
     * @return the listener for the search task
     */
    private CompositeCallListener createPriorSearcherCallListener(final WorkflowItemId workflowItem,
            final PriorOrderSearcherCallback callback) {

        Preconditions.checkNotNull(workflowItem);
        Preconditions.checkNotNull(callback);
        return new CompositeCallListener() {

            // Kept as a set so an order reported by both the candidate and the exact context is
            // counted once.
            private final Set mOrders = Sets.newHashSet();
            private boolean mCancelled = false;
            private boolean mErrorOccured = false;

            public void handlePartialSuccess(final Object result, final PriorOrdersSearcherContext context) {
                // Results from any other context are dropped and never reach the callback.
                if (context.equals(PriorOrdersSearcherContext.CANDIDATE_PATIENT_ORDERS_CONTEXT)
                        || context.equals(PriorOrdersSearcherContext.EXACT_PATIENT_ORDERS_CONTEXT)) {
                    final List orders = (List) result;
                    mOrders.addAll(orders);
                }
            }

            public void handlePartialException(final Exception e, final PriorOrdersSearcherContext context) {
                DebugUtilities.printException(
                        "ScannedDoc: error searching priors for patient " + workflowItem.getPatientId(), e);
                // One failing context marks the whole search as failed, even if other contexts
                // succeeded.
                mErrorOccured = true;
            }

            @Override
            public void handleCancel() {
                mCancelled = true;
                DebugUtilities.printTrace("ScannedDoc: search for prior was cancelled.");
            }

            @Override
            public void handleFinally() {
                // Removes whatever is now mapped to this item, whatever the outcome.
                mSearcherMap.remove(workflowItem);

                // Cancel wins over error, and error wins over results; only one of these three
                // outcomes reaches the callback, and a cancelled search calls no callback at all.
                if (mCancelled) {
                    DebugUtilities.printTrace("ScannedDoc: search for prior was cancelled.");
                } else if (mErrorOccured) {
                    callback.errorOccured("Error retrieving priors for patient ID " + workflowItem.getPatientId());

                } else {
                    // Hands over an immutable copy, so later partial results cannot change what
                    // the callback receives.
                    proccessQueryResults(workflowItem, ImmutableSet.copyOf(mOrders), callback);
                }
            }

            @Override
            public void handlePartialException(final Exception e, final Object context) {
                // The untyped overrides cast the context and delegate to the typed handlers above;
                // a context of another type throws ClassCastException.
                handlePartialException(e, (PriorOrdersSearcherContext) context);
            }

            @Override
            public void handlePartialSuccess(final Object result, final Object context) {
                handlePartialSuccess(result, (PriorOrdersSearcherContext) context);
            }

        };
    }

    static void proccessQueryResults(final WorkflowItemId workflowItem, final ImmutableSet orders,
            final PriorOrderSearcherCallback callback) {
        // Orders are keyed by accession number; the main order is found by the workflow item's
        // accession number.
        final Map accessionToOrderMap = CollectionUtilities.createMap(orders,
                WorklistOrderUtils.EXTRACT_ACCESSION_FROM_ORDER);

        // The main order itself must be among the orders found
        if (!accessionToOrderMap.keySet().contains(workflowItem.getAccessionNumber())) {
            DebugUtilities.printWarning("ScannedDoc: Main order " + workflowItem
                    + " does not have HL7 order info.");
            callback.errorOccured("HL7 info not available for accession number " + workflowItem.getAccessionNumber()
                    + ", patient ID " + workflowItem.getPatientId());
            return;
        }

        // Removing the main order from the map leaves only the priors, so the main order is never
        // passed in its own prior set.
        final WorklistOrder mainOrder = (WorklistOrder)accessionToOrderMap.remove(workflowItem.getAccessionNumber());
        final Set priorOrders = Sets.newHashSet(accessionToOrderMap.values());
        DebugUtilities.printTrace(
                "ScannedDoc: found " + priorOrders.size() + " priors for patientId [" + workflowItem.getPatientId()
                        + "]");

        callback.priorsFound(mainOrder, priorOrders);
    }

    /**
     * {@link PriorOrderSearcherCallback} is responsible for notifying the caller when prior orders have been found or
     * if there is an error during searching for priors.
     *
     */
    public interface PriorOrderSearcherCallback {

        /**
         * Called with the results of a priors query.
         *
         * @param mainOrder the main order documentation is being attached to
         * @param priors the prior orders for this workflow item/main order
         */
        void priorsFound(WorklistOrder mainOrder, Set priors);

        /**
         * Called when an error occurred.
         *
         * @param info to display
         */
        void errorOccured(String info);

    }

}
