/*
 * Limits how many asynchronous calls run at once. Submitted calls wait in FIFO order in
 * pendingTasks and move to runningTasks whenever fewer than maxConcurrent are running. Each
 * started call gets a completion listener whose finally step removes the task from runningTasks
 * and starts more pending tasks, so the queue refills itself without polling. A task equal to one
 * already pending or running is dropped. All state is guarded by the queue's own lock.
 */
package Viewer.Load;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.HashMap;
import java.util.LinkedList;

public class ThrottledTaskQueue {

    private final LinkedList pendingTasks = new LinkedList();

    private int maxConcurrent;

    /**
     * Maps each running task to its TaskController, which is null until the call has returned one.
     */
    private final HashMap runningTasks = new HashMap();

    public ThrottledTaskQueue(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

    /**
     * A higher limit starts waiting tasks at once; a lower one stops no running task and only
     * holds back new starts until enough finish.
     */
    public synchronized void setMaxConcurrent(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
        startPendingTasks();
    }

    public synchronized void submit(AsynchronousCallable call, CallListener listener, Object tag) {
        enqueue(new QueuedTask(call, listener, tag));
    }

    synchronized boolean isIdle() {
        return pendingTasks.isEmpty() && runningTasks.isEmpty();
    }

    public synchronized void submitComposite(CompositeAsynchronousCallable call, CompositeCallListener listener, Object tag) {
        enqueue(new QueuedTask(call, listener, tag));
    }

    // Tasks that are already pending or running are not queued again.
    private synchronized void enqueue(QueuedTask task) {
        if (pendingTasks.contains(task) || runningTasks.containsKey(task)) {
            return;
        }
        pendingTasks.addLast(task);
        startPendingTasks();
    }

    private synchronized void startPendingTasks() {
        // Example: with a limit of 2, one task running and three pending, one more starts and two
        // keep waiting; a limit of 0 or less starts nothing.
        while (!pendingTasks.isEmpty() && runningTasks.size() < maxConcurrent) {
            startNextTask();
        }
    }

    private synchronized void startNextTask() {
        QueuedTask task = (QueuedTask)pendingTasks.removeFirst();

        Object callable = null;
        TaskController controller = null;
        runningTasks.put(task, null);
        // Plain and composite calls are told apart by the callable's type, and each gets its
        // matching completion wrapper.
        if (task.mAsychronousCallable instanceof AsynchronousCallable) {
            AsynchronousCallable call = (AsynchronousCallable)task.mAsychronousCallable;
            CallListener listener = (CallListener)task.mAsychronousListener;
            controller = call.call(new TaskCompletionListener(this, listener, task));
        } else if (task.mAsychronousCallable instanceof CompositeAsynchronousCallable) {
            CompositeAsynchronousCallable call = (CompositeAsynchronousCallable)task.mAsychronousCallable;
            CompositeCallListener listener = (CompositeCallListener)task.mAsychronousListener;
            controller = call.compositeCall(new CompositeTaskCompletionListener(this, listener, task));
        } else {
            throw new IllegalStateException("task.mAsychronousCallable was of an unknown class " +
                    task.mAsychronousCallable.getClass());
        }
        // The task is put into runningTasks before call starts; a finish reported
        // synchronously has already removed it, so its controller is not stored.
        if (runningTasks.containsKey(task)) {
            runningTasks.put(task, controller);
        }
    }

    final synchronized void onTaskFinished(QueuedTask task ) {
        runningTasks.remove(task);
        startPendingTasks();
    }
}
