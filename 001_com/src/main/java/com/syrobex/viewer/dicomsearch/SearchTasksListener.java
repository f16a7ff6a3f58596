/*
 * When all tasks of the controller's helper end, this empties the controller's shared result set,
 * clears the helper's result and marks the composite task controller finished.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper.TaskControllerHelperListener;

class SearchTasksListener implements TaskControllerHelperListener {
    final SeriesSearchController controller;

    SearchTasksListener(SeriesSearchController controller) {
        this.controller = controller;
    }

    @Override
    public void endOfTasks(TaskControllerHelper helper) {
        controller.resultSet.clear();
        helper.setResult(null);
        controller.taskController.finished();
    }
}
