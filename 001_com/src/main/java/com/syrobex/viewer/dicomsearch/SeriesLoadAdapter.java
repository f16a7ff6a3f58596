/*
 * Handles the result map of a series lookup. Entries holding a Throwable are reported as failures,
 * and the remaining results are grouped by availability. Nearline series go to processResults.
 * When online series exist, all results are registered with the controller's result set and a
 * blocking load of that set is started as a new task.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.List;
import java.util.Map;

class SeriesLoadAdapter
        extends CallAdapter
{
    final SeriesSearchController search;

    SeriesLoadAdapter(SeriesSearchController search)
    {
        this.search = search;
    }

    @Override
    public void handleSuccess(Object result)
    {
        @SuppressWarnings("unchecked")
        Map<StudySeriesKey, Object> resultMap = (Map) result;
        // Failures are reported before extraction, so each failed key is recorded even when
        // nothing can be loaded.
        for (Map.Entry<StudySeriesKey, Object> item : resultMap.entrySet()) {
            if (item.getValue() instanceof Throwable) {
                search.addResultFailure((Throwable) item.getValue(), item.getKey());
            }
        }
        List results = AccumulatingCallListener.extractResults(resultMap);
        Map categorized = LoaderUtilities.groupByKey(results);
        // Either group may be absent from the map. A missing online group means nothing to load,
        // and nearline is passed on as it is, possibly null.
        List nearline = (List) categorized.get(AbstractSeries.NEARLINE);
        List online = (List) categorized.get(AbstractSeries.ONLINE);
        search.processResults(nearline);
        if (online == null) {
            DebugManager.getDefault().printTrace(
                    "Cannot retrieve any series. They are all nearline, offline or unavailable.");
            return;
        }
        // Every result, not only the online ones, is notified into resultSet before the load task
        // reads that set.
        LoaderUtilities.notifyItems(results, search.resultSet);
        SeriesLoadCallable callable = new SeriesLoadCallable(this);
        AsyncCallableTask task = new AsyncCallableTask(this, callable);
        // The load runs as a new task through taskHelper, reporting to the controller's call
        // listener.
        search.taskHelper.startNewTask(task, search.createCallListener());
    }
}
