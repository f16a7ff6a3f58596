/*
 * Finishes the series stage of a lookup. On the accumulated result map it either fails the task
 * with a LoadFailureException or sets a sorted, de-duplicated immutable series list as the task
 * result.
 */
package com.syrobex.viewer.mainframe.load;

import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

import java.util.List;
import java.util.Map;

final class SeriesListCallback extends CallAdapter {
    final boolean allowPartial;
    final TaskControllerHelper taskHelper;

    SeriesListCallback(boolean allowPartial, TaskControllerHelper taskHelper) {
        this.allowPartial = allowPartial;
        this.taskHelper = taskHelper;
    }

    public void handleResults(Map resultMap) {
        // Errors are logged in every case, including when allowPartial lets the load go on.
        AccumulatingCallListener.logErrors("Error getting Series ", resultMap);
        // Without allowPartial, a single failed call fails the whole task, and the successful
        // results from the other calls are dropped.
        if (!allowPartial) {
            List exceptions = AccumulatingCallListener.extractExceptions(resultMap);
            if (!exceptions.isEmpty()) {
                taskHelper.setException(new LoadFailureException(LoaderUtilities.unwrapExceptionCauses(exceptions)));
                return;
            }
        }

        List results = AccumulatingCallListener.extractResults(resultMap);
        // An empty result completes the task with an empty list rather than an exception.
        if (results.isEmpty()) {
            taskHelper.setResult(ImmutableList.of());
        } else {
            List seriesList = LoaderUtilities.sortAndDeduplicateSeries(results, LoaderUtilities.currentItems());
            // The logged count is taken after de-duplication, so it can be smaller than the number
            // of results.
            Log.trace("Unique series found: " + seriesList.size());
            taskHelper.setResult(ImmutableList.copyOf(seriesList));
        }
    }

    @Override
    public void handleException(Exception exception) {
        throw new IllegalStateException("This should never happen because we are being used from an AccumulatingCallListener.");
    }

    @Override
    public void handleSuccess(Object result) {
        handleResults((Map)result);
    }
}
