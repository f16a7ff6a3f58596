/*
 * Finishes the study stage of a two-stage lookup. It checks the accumulated result map and turns
 * the returned search pages into one flat series list. It then either completes the task with an
 * empty list, or starts a SeriesLoadTask for those series under the same TaskControllerHelper; the
 * count listener created for it takes over the series stage.
 */
package com.syrobex.viewer.mainframe.load;

import DataStructures.CollectionUtilities;

import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

final class StudyListCallback extends CallAdapter {
    final boolean allowPartial;
    final TaskControllerHelper taskHelper;

    StudyListCallback(boolean allowPartial, TaskControllerHelper taskHelper) {
        this.allowPartial = allowPartial;
        this.taskHelper = taskHelper;
    }

    public void handleResults(Map resultMap) {
        AccumulatingCallListener.logErrors("Error getting Studies ", resultMap);
        // Without allowPartial, any failed call fails the task with the unwrapped causes, and the
        // series stage never starts.
        if (!allowPartial) {
            List exceptions = AccumulatingCallListener.extractExceptions(resultMap);
            if (!exceptions.isEmpty()) {
                taskHelper.setException(new LoadFailureException(LoaderUtilities.unwrapExceptionCauses(exceptions)));
                return;
            }
        }

        List results = AccumulatingCallListener.extractResults(resultMap);
        // CollectionUtils.transform replaces each SearchPage in the results list in place with its
        // item list, and flatten then merges those lists. For example, pages holding two and three
        // items give five series.
        CollectionUtils.transform(results, new StudyExtractor(this));
        List series = CollectionUtilities.flatten(results);
        if (series.isEmpty()) {
            taskHelper.setResult(ImmutableList.of());
        } else {
            SeriesLoadTask task = new SeriesLoadTask(this, series);
            taskHelper.startNewTask(task, LoaderUtilities.createCountListener(taskHelper, allowPartial));
        }
    }

    @Override
    public void handleException(Exception exception) {
        // Only logs the error. Unlike SeriesListCallback, it does not throw.
        Log.error("This error should be impossible since this callable is being used with an AccumulatingCallListener");
    }

    @Override
    public void handleSuccess(Object result) {
        handleResults((Map)result);
    }
}
