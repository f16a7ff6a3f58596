/*
 * Builds the composite export task on the event dispatch thread and returns its controller. The
 * calling thread is blocked until the task has been created. Interruption and exceptions thrown in
 * the runnable are rethrown as ViewerRuntimeException.
 */
package com.syrobex.viewer.export.dicomdir;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Util.ViewerRuntimeException;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

class EdtExportCallable implements AsynchronousCallable {
    final DataSource dataSource;
    final DicomDirBuilder controller;
    final List items;

    EdtExportCallable(DicomDirBuilder controller, DataSource dataSource, List items) {
        this.controller = controller;
        this.dataSource = dataSource;
        this.items = items;
    }

    @Override
    public TaskController call(final CallListener callListener) {
        // A one-slot array lets EdtExportRunnable hand its task controller back, because the
        // runnable cannot assign a local variable. The slot is read after invokeAndWait returns.
        final TaskController[] resultTaskController = new TaskController[1];
        try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(new EdtExportRunnable(this, callListener, resultTaskController));
        } catch (InterruptedException e) {
            throw new ViewerRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new ViewerRuntimeException(e);
        }
        return resultTaskController[0];
    }
}
