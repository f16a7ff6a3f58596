/*
 * Runs the prior-order search without reports and fetches a single order with its reports only
 * when an accession number is requested. A request that hits mOrderCache gets its result at once.
 * The first miss for an accession registers a controller and starts one background query. Later
 * misses for the same accession only register more controllers. When the query succeeds on the
 * event thread, the order is cached and every waiting controller for that accession is completed
 * and removed. reset cancels the search, the fetch tasks and the waiting controllers, then clears
 * all three collections.
 */
package com.syrobex.rwl.todo.previewpanel;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher.FetchReports;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DeferredReportsSearchStrategy implements SearchStrategy {
    /**
     * Package-visible; the background callable reads the worklist service from it off the event
     * thread.
     */
    final WorklistDataService mDataService;
    /**
     * Accession number to the controllers still waiting for that order; several callers can wait
     * on one fetch.
     */
    private final Multimap mTaskControllerMap = HashMultimap.create();
    /**
     * Orders already fetched with reports, keyed by accession number; entries stay until reset.
     */
    private final Map mOrderCache = Maps.newHashMap();
    /**
     * Handles of started fetches, kept so reset can cancel them; entries are only removed by
     * reset.
     */
    private final List mOutstandingFetchTasks = Lists.newArrayList();
    private PriorOrdersSearcher mPriorOrdersSearcher;

    public DeferredReportsSearchStrategy(final WorklistDataService inService) {
        mDataService = inService;
        mPriorOrdersSearcher = new PriorOrdersSearcher(inService, FetchReports.WITHOUT_REPORTS);
    }

    @Override
    public void searchForPriorOrders(final String inPatid, final boolean inPreserveExistingPriorOrders,
            final CompositeCallListener inCallable) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mPriorOrdersSearcher.searchForPriorOrders(inPatid, inPreserveExistingPriorOrders, inCallable);
    }

    @Override
    public TaskController searchForAccessionNumber(final String inAccessionNumber, final CallListener inCallListener) {
        // The public path passes a runnable that does nothing, so only package callers can inject
        // a hook.
        return searchForAccessionNumberInternal(inAccessionNumber, inCallListener, noop());
    }

    /**
     * inTestHook runs on the worker thread just before the query, which lets a caller pause or
     * observe a fetch while it is in flight.
     */
    TaskController searchForAccessionNumberInternal(final String inAccessionNumber, final CallListener inCallListener, final Runnable inTestHook) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkArgument(!StringCheck.isStringBlank(inAccessionNumber));
        Preconditions.checkNotNull(inCallListener);
        Preconditions.checkNotNull(inTestHook);
        final BasicTaskController directResultsController = new BasicTaskController(Cancellable.NULL_INSTANCE, inCallListener,
                Invoker.EVENT_THREAD_INVOKER);
        if (mOrderCache.containsKey(inAccessionNumber)) {
            directResultsController.setResult(mOrderCache.get(inAccessionNumber));
            return directResultsController;
        }
        // This check must come before the put below, because after the put the key is always
        // present. Example: two requests for "A1" before the reply. The first finds no key and
        // starts a fetch. The second finds the key, adds its controller and returns, and both
        // controllers get the one result.
        final boolean previouslyInitiatedOrderRequest = mTaskControllerMap.containsKey(inAccessionNumber);
        mTaskControllerMap.put(inAccessionNumber, directResultsController);
        if (previouslyInitiatedOrderRequest) {
            return directResultsController;
        }

        mOutstandingFetchTasks.add(asynchronouslyFetchWorklistOrder(inAccessionNumber, inTestHook));
        return directResultsController;
    }

    @Override
    public void reset() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mPriorOrdersSearcher.stopCurrentSearch();
        // Fetches are cancelled before the waiting controllers, and all collections are cleared
        // only afterwards, so no handle is dropped before it is cancelled.
        for (final Cancellable cancellable : (List<Cancellable>) mOutstandingFetchTasks) {
            cancellable.cancel();
        }
        for (final Object element: mTaskControllerMap.values()) {
            final Cancellable cancellable = (Cancellable) element;
            cancellable.cancel();
        }

        mOutstandingFetchTasks.clear();
        mTaskControllerMap.clear();
        mOrderCache.clear();
    }

    @Override
    public boolean isCached(final String inAccessionNumber) {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mOrderCache.containsKey(inAccessionNumber);
    }

    /* package */Map getOrderMap() {
        return Maps.newHashMap(mOrderCache);
    }

    /* package */Multimap getTaskControllerMap() {
        return HashMultimap.create(mTaskControllerMap);
    }

    private TaskController asynchronouslyFetchWorklistOrder(final String inAccessionNumber, final Runnable inTestHook) {
        // The listener is invoked through EVENT_THREAD_INVOKER, and handelAsynchronousResult
        // depends on that because it checks for the event dispatch thread.
        return CallableUtilities.execute(new Callable() {
            @Override
            public WorklistOrder call() {
                inTestHook.run();
                return WorklistServiceQueryUtils.queryWorklistOrderWithReports(mDataService.getWorklistService(), inAccessionNumber);
            }

        }, new CallAdapter<WorklistOrder>() {
            @Override
            public void handleSuccess(final WorklistOrder inResult) {
                handelAsynchronousResult(inAccessionNumber, inResult);
            }

        }, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * The order is cached first, so requests arriving after this call hit the cache instead of
     * joining an empty waiting list; removeAll then drops the completed controllers.
     */
    final void handelAsynchronousResult(final String inAccessionNumber, final WorklistOrder inAsynchronousResult) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mOrderCache.put(inAccessionNumber, inAsynchronousResult);
        final Collection<BasicTaskController> taskControllers = mTaskControllerMap.get(inAccessionNumber);
        for (final BasicTaskController controller : taskControllers) {
            controller.setResult(inAsynchronousResult);
        }
        mTaskControllerMap.removeAll(inAccessionNumber);
    }

    /**
     * Used as the default hook for searchForAccessionNumber.
     */
    static Runnable noop() {
        return new Runnable() {
            @Override
            public void run() {
                //nothing to do.
            }
        };
    }

}
