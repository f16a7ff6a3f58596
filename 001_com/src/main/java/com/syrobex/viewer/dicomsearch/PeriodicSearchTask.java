/*
 * Wraps one PeriodicTask so periodic searching can be started and stopped repeatedly. startTask
 * builds and starts a PeriodicTask using the controller's refresh interval at that moment;
 * stopTask cancels it and drops it.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Worker.PeriodicTask;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;

class PeriodicSearchTask {

    private PeriodicTask task;
    private final CallListener listener;
    private final AsynchronousCallable callable;
    final SearchController controller;

    public PeriodicSearchTask(SearchController controller, CallListener listener, AsynchronousCallable callable) {
        this.controller = controller;
        this.listener = listener;
        this.callable = callable;
    }

    public void startTask(boolean immediate) {
        // A start while a task is already running does nothing, so the first start's interval and
        // immediate flag are kept.
        if (task != null) {
            return;
        }
        // The interval is read on each start, so a changed setting takes effect only after a stop
        // and restart.
        task = new PeriodicTask(callable, listener, controller.settings.getRefreshInterval());
        task.start(immediate);
    }

    public void stopTask() {
        if (task == null) {
            return;
        }
        task.cancel();
        // Clearing the field lets the next startTask build a fresh task.
        task = null;
    }
}
