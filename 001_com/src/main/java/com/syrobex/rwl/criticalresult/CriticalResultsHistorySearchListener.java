/*
 * Reacts to a finished order search by fetching critical results for the orders found, storing
 * them in a shared CriticalResultProvider and then refreshing the to-do table. handleSearchResults
 * wraps the fetch in a Callable and passes it, together with a listener, to CallableUtilities with
 * the event-thread invoker. On success the listener writes the fetched list into the provider, and
 * on an exception it clears the provider. In both cases it refreshes the table in handleFinally. A
 * failed order search only logs and leaves the provider and the table as they were.
 */
package com.syrobex.rwl.criticalresult;

import TimeUtilities.StopWatch;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CriticalResultsHistorySearchListener implements WorklistSearchListener {

    private final SessionInfoProvider mSessionInfoProvider;
    final CriticalResultProvider mCriticalResultProvider;
    final TodoTableInterface mTodoTable;

    public CriticalResultsHistorySearchListener(SessionInfoProvider sessionInfoProvider,
            CriticalResultProvider criticalResultProvider, TodoTableInterface todoTable) {

        mSessionInfoProvider = sessionInfoProvider;
        mCriticalResultProvider = criticalResultProvider;
        mTodoTable = todoTable;
    }

    public void searchStarted() {
    }

    public void handleSearchResults(final WorklistItemSearchResult result) {
        // A fresh service wrapper is built for each search from the session's current URL, user
        // name and session-id tracker.
        final CriticalResultServiceWrapper wrapper = createServiceWrapper();

        Callable<List> task = new Callable<List>() {
            public List call() throws Exception {
                return fetchCriticalResults(result, wrapper);
            }
        };

        CallableUtilities.execute(task, createHandlerOfFetchedCriticalResults(), Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Only logs; the provider keeps its earlier results and the table is not refreshed.
     */
    public void handleSearchFailure(Exception ex) {
        DebugUtilities.printTrace("Aborting search for critical results due to failed search for orders.");
    }

    /**
     * Turns the search's orders into accession numbers, asks the service for their critical
     * results, and logs the count and elapsed time. A ServiceException is logged and yields an
     * empty list, so the listener's success path runs with nothing to show. Any other exception
     * propagates to handleException. For example, if the service call fails for three orders, the
     * log reads "Found 0 critical result(s)".
     */
    final List fetchCriticalResults(WorklistItemSearchResult result, CriticalResultServiceWrapper wrapper)
            throws Exception {
        List criticalResults = new ArrayList();
        // Assumes the match result holds a WorklistQueryResult; anything else throws
        // ClassCastException, which is not caught here.
        WorklistQueryResult queryResult = (WorklistQueryResult) result.getMatchResult().getResult();
        List<WorklistOrder> orders = queryResult.getOrders();

        StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        stopWatch.start();

        // Sized to the order count, with one accession number per order in order and duplicates
        // kept.
        List<String> accessionNumbers = new ArrayList<String>(orders.size());
        for (WorklistOrder order : orders) {
            accessionNumbers.add(order.getAccessionNumber());
        }

        try {
            criticalResults = wrapper.getCriticalResultsByAccNums(accessionNumbers);
        } catch (ServiceException e) {
            DebugUtilities.printException("There was a problem fetching critical results from the PACS.", e);
        }
        stopWatch.stop();

        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(">> Found ");
        messageBuilder.append(criticalResults.size());
        messageBuilder.append(" critical result(s) for the orders in the Dictated tab (in ");
        messageBuilder.append(stopWatch.getElapsedTimeUiString());
        messageBuilder.append("). ");
        DebugUtilities.printTrace(messageBuilder.toString());

        return criticalResults;
    }

    private CallListener createHandlerOfFetchedCriticalResults() {
        return new CallListener<List>() {
            public void handleSuccess(List resultToDisplayInDictated) {
                mCriticalResultProvider.setResultCommunications(resultToDisplayInDictated);
            }

            public void handleException(Exception e) {
                DebugUtilities.printException("There was a problem fetching the critical results for the orders "
                        + "in the Dictated tab. Resetting the local cache of critical results.", e);
                // Reset to an empty list so no critical results from an earlier search stay
                // cached.
                mCriticalResultProvider.setResultCommunications(new ArrayList());
            }

            public void handleFinally() {
                // Placed in handleFinally rather than in either branch, so neither the success nor
                // the failure branch refreshes the table itself.
                mTodoTable.refreshTable();
            }

            public void handleCancel() {
            }
        };
    }

    private CriticalResultServiceWrapper createServiceWrapper() {
        return new CriticalResultServiceWrapper(mSessionInfoProvider.getBaseUrl(), mSessionInfoProvider.getUsername(),
                mSessionInfoProvider.getSessionIdTracker());
    }
}
