/*
 * Starts and cancels prior-order searches from the event dispatch thread, keeping one current
 * search per instance. Each searchForPriorOrders call first cancels the previous controller. It
 * then builds a new BasicCompositeTaskController around the caller's listener and submits a
 * PriorOrderSearcherCallable, wrapped in WrappedRunnable, to the thread cache from
 * CallableUtilities. The callable reports partial results under the PriorOrdersSearcherContext
 * values, and the wrapper reports stray exceptions and signals completion.
 */
package com.syrobex.rwl.todo.engine;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.concurrent.Callable;

public class PriorOrdersSearcher {

    private final WorklistDataService mWorklistDataService;
    /**
     * Not final because it is replaced on each search and read by stopCurrentSearch, both guarded
     * to the event dispatch thread. It is null until the first search.
     */
    private BasicCompositeTaskController mCompositeTaskController;
    private final boolean mWithReports;

    public PriorOrdersSearcher(final WorklistDataService worklistDataService, FetchReports fetchReports) {
        mWorklistDataService = worklistDataService;
        // A null FetchReports throws NullPointerException here; any value other than WITH_REPORTS
        // means reports are left out.
        mWithReports = fetchReports.equals(FetchReports.WITH_REPORTS);
    }

    /**
     * Search for Orders and Candidate Patients for a specific patient
     */
    @SuppressWarnings("unchecked")
    public void searchForPriorOrders(final String patientId, boolean searchForCandidatePatients,
            final CompositeCallListener compositeCallListener) {

        EventQueueUtilities.ensureEventDispatcherThread();
        // Cancelling first means an older task still running keeps reporting into the cancelled
        // controller it holds, not into the new one.
        stopCurrentSearch();

        mCompositeTaskController = new BasicCompositeTaskController(new CompositeCancellable(), compositeCallListener,
                Invoker.EVENT_THREAD_INVOKER);

        PriorOrderSearcherCallable priorOrdersSearcherTask = new PriorOrderSearcherCallable(patientId,
                searchForCandidatePatients,
                mCompositeTaskController,
                mWithReports,
                mWorklistDataService);

        // The wrapper makes sure finished() is called on this controller whatever the task does.
        CallableUtilities.getUnderlyingThreadCache()
                .execute(new WrappedRunnable(priorOrdersSearcherTask, mCompositeTaskController));
    }

    public void stopCurrentSearch() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Before any search there is nothing to cancel, and repeated calls cancel the same
        // controller again.
        if (mCompositeTaskController != null) {
            mCompositeTaskController.cancel();
        }
    }

    /**
     * Whether reports are fetched together with the prior order queries.
     */
    public enum FetchReports {
        WITH_REPORTS, WITHOUT_REPORTS
    }

    /**
     * Contexts under which partial results are reported to the {@link BasicCompositeTaskController}.
     */
    public enum PriorOrdersSearcherContext {
        MPI_CANDIDATE_PATIENT_CONTEXT,
        EXACT_PATIENT_ORDERS_CONTEXT,
        CANDIDATE_PATIENT_ORDERS_CONTEXT,
        GLOBAL_CONTEXT;
    }

    /**
     * Runs a callable, reporting any exception under the global context and always marking the
     * {@link BasicCompositeTaskController} as finished.
     */
    static class WrappedRunnable implements Runnable {
        private final Callable mCallable;
        private final BasicCompositeTaskController mCompositeTaskController;

        public WrappedRunnable(final Callable callable, final BasicCompositeTaskController compositeTaskController) {
            mCallable = callable;
            mCompositeTaskController = compositeTaskController;
        }

        @Override
        public void run() {
            try {
                // Exceptions the callable does not catch itself, such as a RuntimeException from a
                // service call, are reported here under GLOBAL_CONTEXT.
                mCallable.call();
            } catch (final Exception exception) {
                mCompositeTaskController.addPartialException(exception, PriorOrdersSearcherContext.GLOBAL_CONTEXT);
            } finally {
                mCompositeTaskController.finished();
            }
        }
    }
}
