/*
 * Locates series for patient and accession searches. The static startSearch wraps a search in a
 * LocateSeriesCallable and submits it to SeriesSearchController's loader under a SearchKey. When
 * that call runs, it builds a SeriesLocator whose runSearch starts a LoadSeriesCallable on the
 * locator's own TaskControllerHelper, with PrefetchSuccessHandler as its listener. searchResults,
 * match, dataSource and session are kept as package-visible fields, and cancel stops the helper's
 * current controller. searchAll submits a fixed batch of searches against the data source found
 * for the session.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import MelvaVo.AreaSeriesSource;

import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper.TaskControllerHelperListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;

public class SeriesLocator implements Cancellable {

    /**
     * The listener is NULL_LISTENER, so the submitter gets no callbacks. accessionNumber and
     * patientId are passed to LocateSeriesCallable in that order, as its startUid and endUid.
     */
    public static final void startSearch(DataSource dataSource, ViewerSession session, String patientId,
            String accessionNumber) {
        AsynchronousCallable aTask = new LocateSeriesCallable(dataSource, session, accessionNumber, patientId);
        Object searchKey = new SearchKey(dataSource, patientId, accessionNumber);
        SeriesSearchController.getLoader().submit(aTask, CallListener.NULL_LISTENER, searchKey);
    }

    // Combines the hash codes of all elements.
    static int hashArray(Object[] objects) {
        // Starting from 17, each element multiplies the running value by 37 and adds its hash, so
        // order matters: hashes 1 then 2 give (17*37+1)*37+2 = 23312, while 2 then 1 give 23348.
        // An empty array gives 17, int overflow wraps silently, and a null element throws
        // NullPointerException.
        int hash = 17;
        for (int i = 0; i < objects.length; i++) {
            hash *= 37;
            hash += objects[i].hashCode();
        }
        return hash;
    }

    SeriesLocator(DataSource dataSource, ViewerSession session, Match match, CallListener callListener) {
        this.session = session;
        this.match = match;
        this.dataSource = dataSource;
        searchResults = new AreaSeriesSource();
        TaskControllerHelperListener taskControllerHelperListener = new EndOfTasksListener(this);
        // The caller's listener is given to the helper so that outcomes set on the helper reach
        // the caller.
        helper = new TaskControllerHelper(callListener, Invoker.EVENT_THREAD_INVOKER, taskControllerHelperListener);
    }

    public TaskController getTaskController() {
        return helper.getTaskController();
    }

    public void runSearch() {
        PrefetchSuccessHandler prefetchListener = new PrefetchSuccessHandler(this);
        // PrefetchSuccessHandler receives the outcome of the LoadSeriesCallable started here.
        LoadSeriesCallable task = new LoadSeriesCallable(this);
        helper.startNewTask(task, prefetchListener);
    }

    @Override
    public void cancel() {
        helper.getTaskController().cancel();
    }

    final DataSource dataSource;
    final AreaSeriesSource searchResults;
    final TaskControllerHelper helper;
    final ViewerSession session;
    final Match match;

    public static void searchAll(ViewerSession session) {
        DataSource dataSource = IntelePacsDataSourceProvider.findDataSource(session, Viewer.Util.DataSourceManager.getInstance()
                .getDataSourceManager().getDataSources(IntelePacsDataSourceProvider.PROVIDER));
        // Each call below submits one search with the same data source and session; calls with
        // repeated arguments still submit separately, each with a new SearchKey.
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "0000123");
        startSearch(dataSource, session, "00000", "0000123");
        startSearch(dataSource, session, "00000", "0000124");
        startSearch(dataSource, session, "00000", "0000125");
        startSearch(dataSource, session, "00000", "0000126");
        startSearch(dataSource, session, "00000", "0000127");
        startSearch(dataSource, session, "00000", "0000127");
        startSearch(dataSource, session, "00000", "0000127");
        startSearch(dataSource, session, "00000", "0000127");
        startSearch(dataSource, session, "00000", "0000127");
        startSearch(dataSource, session, "00000", "0000127");
        startSearch(dataSource, session, "00000", "0000128");
        startSearch(dataSource, session, "00000", "0000129");
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "00000");
        startSearch(dataSource, session, "00000", "00000");
    }
}
