/*
 * Wraps a composite call listener so the throttled queue learns when its task ends and can free
 * the slot for pending work.
 */
package Viewer.Load;

import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListenerWrapper;

class CompositeTaskCompletionListener extends CompositeCallListenerWrapper {
    final QueuedTask task;
    final ThrottledTaskQueue queue;

    CompositeTaskCompletionListener(ThrottledTaskQueue queue, CompositeCallListener listener, QueuedTask task) {
        super(listener);
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void handleFinally() {
        queue.onTaskFinished(task);
        super.handleFinally();
    }
}
