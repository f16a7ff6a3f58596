/*
 * Wraps a plain call listener so that, when its task ends, the throttled queue frees the task's
 * slot before the wrapped finally step runs.
 */
package Viewer.Load;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;

class TaskCompletionListener extends CallListenerWrapper {
    final QueuedTask task;
    final ThrottledTaskQueue queue;

    TaskCompletionListener(ThrottledTaskQueue queue, CallListener listener, QueuedTask task) {
        super(listener);
        this.queue=queue;
        this.task=task;
    }

    @Override
    public void handleFinally() {
        queue.onTaskFinished(task);
        super.handleFinally();
    }
}
