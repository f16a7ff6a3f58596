/*
 * Listens to the exporter's TaskControllerHelper and only logs a trace when endOfTasks is
 * reported, a call that the logged message itself treats as unexpected for the exporter's chained
 * tasks.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper.TaskControllerHelperListener;

class ExportTaskListener implements TaskControllerHelperListener {

    ExportTaskListener(DataModelExporter exporter) {
        this.exporter = exporter;
    }
    
    @Override
    public void endOfTasks(TaskControllerHelper helper) {
        DebugManager.getDefault().printTrace(
                "In DataModelExporter, taskControllerHelperListener.endOfTasks() was called. "
                        + "This should not have happened!");
    }

    final DataModelExporter exporter;
    
}
