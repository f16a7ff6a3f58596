package com.syrobex.rwl.workflow.scanneddoc.io;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.Callable;

/**
 * Responsible for searching for scanned documents and returning the results in ScannedDocumentQueryResult.
 *
 */
public class ScannedDocumentSearcher {

    final ScannedDocumentService mScannedDocumentService;
    /**
     * Set only on the event dispatch thread, and cleared by the listener's handleFinally once the
     * task ends.
     */
    TaskController mTask;

    /** Counts the searches started, so that only the latest task's listener clears mTask. */
    private int mSearchCount;

    /**
     * Constructor for the scanned document searcher.
     *
     * @param scannedDocumentService the scanned document service
     */
    public ScannedDocumentSearcher(final ScannedDocumentService scannedDocumentService) {
        this.mScannedDocumentService = scannedDocumentService;
    }

    /**
     * Call to search for scanned documents.
     *
     * @param workflowItem the workflow item to find
     * @param listener the scanned document searcher listener
     */
    public void searchForScannedDocuments(final WorkflowItemId workflowItem,
            final ScannedDocumentSearcherListener listener) {
        // Must run on the event dispatch thread; mTask is read and written there without locking.
        EventQueueUtilities.ensureEventDispatcherThread();

        // Only one query runs per searcher: a new search cancels the previous one, whose listener
        // then drops its result.
        cancelCurrentTask();

        // The listener runs through EVENT_THREAD_INVOKER, so its callbacks run on the event thread
        // like this method.
        mTask = CallableUtilities.execute(createQueryTask(workflowItem),
                createQueryTaskListener(workflowItem, listener), Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Call to cancel the current task.
     */
    public void cancelCurrentTask() {
        if (mTask != null) {
            mTask.cancel();
        }
    }

    private Callable createQueryTask(final WorkflowItemId workflowItem) {

        return new Callable() {
            @Override
            public ScannedDocumentQueryResult call() throws Exception {
                DebugUtilities.printTrace("ScannedDoc: querying scanned documents for " + workflowItem);
                final ScannedDocumentService1 scannedDocumentService1 =
                        mScannedDocumentService.getScannedDocumentService1();
                // Runs off the event thread and queries by the item's patient ID and accession
                // number.
                return scannedDocumentService1.queryByOrder(workflowItem.getPatientId(),
                        workflowItem.getAccessionNumber());
            }
        };
    }

    private CallListener createQueryTaskListener(final WorkflowItemId workflowItem,
            final ScannedDocumentSearcherListener listener) {

        final int searchNumber = ++mSearchCount;
        return new CallListener() {

            private boolean mCancelled = false;

            public void handleSuccess(final ScannedDocumentQueryResult queryResult) {
                DebugUtilities.printTrace("ScannedDoc: Found " + queryResult.getScannedDocumentInfoList().size()
                        + " scanned documents for " + workflowItem);
                // The result is logged even for a cancelled task, but never passed to the
                // listener.
                if (mCancelled) {
                    return; // if the task was cancelled, fail silently.
                }

                // Partial results are still passed on; only a warning is logged.
                if (queryResult.isPartialResult()) {
                    printWarningAboutPartialResults(queryResult.getPartialResultReason());
                }
                listener.handleScannedDocQueryResult(queryResult);
            }

            @Override
            public void handleException(final Exception e) {
                // Exceptions are passed on even after a cancel, unlike successful results.
                listener.handleException(e);
            }

            @Override
            public void handleCancel() {
                mCancelled = true;
            }

            @Override
            public void handleFinally() {
                if (searchNumber == mSearchCount) {
                    mTask = null;
                }
            }

            private void printWarningAboutPartialResults(final String reason) {
                DebugUtilities
                        .printWarning("ScannedDoc: partial results returned; some documents might be missing. Reason: "
                                + reason);
            }

            @Override
            public void handleSuccess(final Object result) {
                handleSuccess((ScannedDocumentQueryResult) result);
            }

        };
    }

    /** Passes the results of the {@link ScannedDocumentSearcher} call back to a caller. */
    public interface ScannedDocumentSearcherListener {
        /**
         * Passes the {@link ScannedDocumentQueryResult}.
         *
         * @param result the {@link ScannedDocumentQueryResult}
         */
        void handleScannedDocQueryResult(ScannedDocumentQueryResult result);

        /**
         * Passes back a {@link Exception}.
         *
         * @param exception the exception
         */
        void handleException(Exception exception);
    }

}
