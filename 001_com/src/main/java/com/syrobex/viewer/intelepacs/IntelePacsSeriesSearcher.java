/*
 * Creates the background tasks that run patient searches and series-location loads against a web
 * search source. Every task is started from the event dispatch thread, and callbacks go through
 * the event-thread invoker. One model cache is shared by every task this instance creates.
 * Single-match searches share a small result cache and composite loads share a large one, so
 * cached results last for the life of the searcher. The data source is set after construction, and
 * each task captures the value current when it is created.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;

import DataStructures.GenericCache;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.SearchDataSourceWeb;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.WeakModelCache;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

import java.util.List;

public final class IntelePacsSeriesSearcher implements SearchTaskFactory {
    /**
     * Used for the result cache of single-match searches; the large size below goes to the cache
     * used by composite series-location loads.
     */
    private static final int SMALL_CACHE_SIZE = 5000;
    private static final int LARGE_CACHE_SIZE = 60000;
    private final ViewerSession session;
    private final WeakModelCache datasourceCache;
    private final GenericCache smallSearchCache;
    private final GenericCache largeSearchCache;
    /**
     * Not final: it is set through setDataSource and read only when a task is built, so a later
     * change does not reach tasks already created.
     */
    private DataSource dataSource;

    public IntelePacsSeriesSearcher(ViewerSession session) {
        this.session = session;
        this.datasourceCache = new WeakModelCache();
        this.smallSearchCache = new GenericCache(SMALL_CACHE_SIZE);
        this.largeSearchCache = new GenericCache(LARGE_CACHE_SIZE);
    }
    
    @Override
    public TaskController createMatchTask(Match match, int startRow, boolean extendSession, 
            SearchScope searchScope, CallListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        CancellableCallable task = new SearchCallable(session, match, startRow, extendSession,
                searchScope, dataSource, datasourceCache, smallSearchCache);
        return CallableUtilities.execute(task, listener, Invoker.EVENT_THREAD_INVOKER);
    }

    @Override
    public TaskController createDataModelTask(DataModel dataModel, CallListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        BasicTaskController taskController = new BasicTaskController(Cancellable.NULL_INSTANCE,
                listener, Invoker.EVENT_THREAD_INVOKER);
        // No background work is done: the controller is completed at once with the model's
        // hidden-series property.
        taskController.setResult(dataModel.getProperty(PatientStudyDataModel.HiddenSeriesProperty));
        return taskController;
    }

    @Override
    public TaskController createCompositeTask(List matches, CompositeCallListener listener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        CancellableCallable task = createCancellableTask(matches);
        // The collector has to exist before the task starts so that it can receive the task's
        // callbacks. The wrapper needs the running controller, so the collector is linked to the
        // wrapper afterwards with setController.
        PartialResultCollector entry = new PartialResultCollector();
        TaskController controller = CallableUtilities.execute(task, entry, Invoker.EVENT_THREAD_INVOKER);
        BasicCompositeTaskController controllerWrapper = new BasicCompositeTaskController(controller, listener, 
                Invoker.EVENT_THREAD_INVOKER);
        entry.setController(controllerWrapper);
        return controllerWrapper;
    }
    
    @Override
    public CancellableCallable createCancellableTask(List matches) {
		return new SeriesLocationLoader((SearchDataSourceWeb) session.getSearchConfig(), matches,
				dataSource, largeSearchCache, datasourceCache);
	}

    void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
