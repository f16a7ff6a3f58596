/*
 * Turns the result map of a group of accumulated calls into a LoadListener notification. Successes
 * are grouped into online and nearline lists and passed to onLoaded, and any exceptions follow
 * through onFailed.
 */
package com.syrobex.viewer.mainframe.load;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.List;
import java.util.Map;

class LoadResultCallback extends CallAdapter {

    private LoadListener listener;

    LoadResultCallback(LoadListener listener) {
        this.listener = listener;
    }

    public final void handleResults(Map results) {
        List seriesSuccesses = AccumulatingCallListener.extractResults(results);
        List seriesErrors = AccumulatingCallListener.extractExceptions(results);

        Map seriesGroups = LoaderUtilities.groupByKey(seriesSuccesses);
        // A missing ONLINE or NEARLINE group becomes an empty immutable list, so onLoaded always
        // gets two non-null lists.
        ImmutableList onlineItems = copyOrEmpty((List)seriesGroups.get(AbstractSeries.ONLINE));
        ImmutableList nearlineItems = copyOrEmpty((List)seriesGroups.get(AbstractSeries.NEARLINE));

        // onLoaded runs even when both lists are empty, and it always runs before onFailed.
        listener.onLoaded(onlineItems, nearlineItems);

        if (!seriesErrors.isEmpty()) {
            listener.onFailed(seriesErrors);
        }
    }

    @Override
    public final void handleException(Exception exception) {
        // The superclass handler runs first, and then the IllegalStateException is thrown
        // regardless.
        super.handleException(exception);
        throw new IllegalStateException("This should never be called");
    }

    private static ImmutableList copyOrEmpty(List sourceList) {
        if (sourceList == null) {
            return ImmutableList.of();
        }
        return ImmutableList.copyOf(sourceList);
    }

    @Override
    public void handleSuccess(Object result) {
        handleResults((Map)result);
    }
}
