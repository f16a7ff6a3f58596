/*
 * Wraps a list of series callables as one asynchronous step. call starts all of them with the
 * given listener and returns the controller through which the caller can cancel them;
 * StudyListCallback creates this task for the series stage.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;

class SeriesLoadTask implements AsynchronousCallable {
    final List series;
    final StudyListCallback owner;

    SeriesLoadTask(StudyListCallback callback, List list) {
        owner = callback;
        series = list;
    }

    @Override
    public TaskController call(CallListener listener) {
        return LoaderUtilities.startAllCallables(series, listener);
    }
}
