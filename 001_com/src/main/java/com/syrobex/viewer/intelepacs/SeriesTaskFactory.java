/*
 * Creates one series-loading task per request. It builds a task manager over the given series
 * models and data source, registers its listeners, and returns the manager's controller.
 */
package com.syrobex.viewer.intelepacs;

import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesListTaskFactory;

import java.util.List;

public class SeriesTaskFactory implements SeriesListTaskFactory {
    private final ViewerSession session;
    private final DataSource dataSource;

    public SeriesTaskFactory(ViewerSession session, DataSource dataSource) {
        this.session = session;
        this.dataSource = dataSource;
    }

    @Override
    public TaskController createTask(List models, CallListener callback) {
        SeriesTaskManager manager = new SeriesTaskManager(session, models, dataSource, callback);
        // Without this step no status change reaches the manager, so the controller would never
        // get a result or an exception.
        manager.registerListeners();

        return manager.getTaskController();
    }
}
