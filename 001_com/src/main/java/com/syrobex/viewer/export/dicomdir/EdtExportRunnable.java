package com.syrobex.viewer.export.dicomdir;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

/**
 * Runs on the event thread for EdtExportCallable. It wraps the listener in an
 * AccumulatingCallListener and asks the data source's search source to build one composite task
 * for the items. It stores the task controller in slot 0 of the shared array.
 */
class EdtExportRunnable implements Runnable {
    final CallListener listener;
    final TaskController[] controllers;
    final EdtExportCallable callable;

    EdtExportRunnable(EdtExportCallable callable, CallListener listener, TaskController[] controllers) {
        this.callable = callable;
        this.listener = listener;
        this.controllers = controllers;
    }

    @Override
    public void run() {
        AccumulatingCallListener callListener = new AccumulatingCallListener(listener);
        controllers[0] = callable.dataSource.
                getSearchSource().
                createCompositeTask(callable.items, callListener);
    }

}
