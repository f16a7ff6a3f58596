package com.syrobex.tools.lib.concurrent;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Essentially just a wrapper around <code>{@link CallableUtilities#execute(java.util.concurrent.Callable, com.syrobex.tools.lib.concurrent.CallListener,
 * com.syrobex.tools.lib.concurrent.Invoker)}</code>
 *
 * Keeps track of currently executing tasks and allows them to be cancelled
 */
public class TrackingTaskExecutor {

    /**
     * This map is not synchronized. It is touched only on the event dispatch thread: by execute
     * and cancelTasks after their checks, and by the listener through the event thread invoker.
     */
    final Map mTasks = Maps.newHashMap();

    /**
     * Executes the task and tracks it until it has finished
     *
     * @param callable the task to be executed
     * @param callListener the listener 
     */
    public void execute(Callable callable, CallListener callListener) {
        // This must be the event thread so that changes to mTasks stay on the same thread as the
        // listener's removal.
        Preconditions.checkState(EventQueue.isDispatchThread());
        String taskId = generateTaskId();
        TaskController taskController = CallableUtilities.execute(callable, wrapCallListener(taskId, callListener), Invoker.EVENT_THREAD_INVOKER);
        // The task is put in the map after execution starts. The removal from handleFinally is
        // queued on the event thread, so it cannot run before this put.
        mTasks.put(taskId, taskController);
    }

    private static String generateTaskId() {
        return UUID.randomUUID().toString();
    }

    private CallListener wrapCallListener(final String taskId, CallListener callListener) {
        return new CallListenerWrapper(callListener) {
            public void handleFinally() {
                try {
                    super.handleFinally();
                }
                finally{
                    // The task is removed even when the wrapped listener throws, so finished tasks
                    // do not pile up.
                    mTasks.remove(taskId); //do this no matter what
                }
            }
        };
    }

    /**
     * Cancels all tracked tasks.
     *
     * Must be called only from the event dispatch thread, as the tasks are tracked with the EVENT_THREAD_INVOKER.
     * If you need to cancel tasks from another thread, use the task controllers directly.
     */
    public void cancelTasks() {
        Preconditions.checkState(EventQueue.isDispatchThread());
        // cancel is assumed not to call handleFinally on this thread at once. If it did, the map
        // would change while it is being iterated.
        for (Cancellable task : (Collection<Cancellable>) mTasks.values()) {
            task.cancel();
        }
    }
}
