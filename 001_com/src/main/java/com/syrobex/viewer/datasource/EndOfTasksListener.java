/*
 * Completion hook for SeriesSearchTask. When the task controller helper reports that its tasks
 * have ended, the overall result is set to the map of per-key results and exceptions gathered so
 * far.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

class EndOfTasksListener implements TaskControllerHelper.TaskControllerHelperListener {

    final GenericSeriesSearcher searcher;
    final SeriesSearchTask parent;

    EndOfTasksListener(SeriesSearchTask parent, GenericSeriesSearcher searcher) {
        this.parent = parent;
        this.searcher = searcher;
    }

    @Override
    public void endOfTasks(TaskControllerHelper taskController) {
        parent.taskController.setResult(parent.results);
    }
}
