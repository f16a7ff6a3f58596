/*
 * Cancelling a series task only detaches its completion listener, so that listener no longer
 * settles the task.
 */
package com.syrobex.viewer.intelepacs;

import com.syrobex.tools.lib.concurrent.Cancellable;

class TaskCancelCallback implements Cancellable {

    final SeriesTaskManager owner;

    TaskCancelCallback(SeriesTaskManager manager) {
        this.owner = manager;
    }

    @Override
    public void cancel() {
        owner.unregisterListeners();
    }
}
