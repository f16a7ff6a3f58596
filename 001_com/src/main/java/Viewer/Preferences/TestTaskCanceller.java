/*
 * Cancels one connection test as a unit: it cancels the echo task and stops the status timer, so
 * neither keeps running after a new test starts.
 */
package Viewer.Preferences;

import com.syrobex.tools.lib.concurrent.Cancellable;

import javax.swing.Timer;

class TestTaskCanceller implements Cancellable {

    final Cancellable task;
    final Timer timer;
    final ConnectionTestListener listener;

    TestTaskCanceller(ConnectionTestListener listener, Cancellable task, Timer timer) {
        this.listener = listener;
        this.task = task;
        this.timer = timer;
    }

    @Override
    public void cancel() {
        task.cancel();
        timer.stop();
    }
}
