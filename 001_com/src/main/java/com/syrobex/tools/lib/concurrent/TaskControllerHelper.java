package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drives one overall task made of a chain of sub-tasks. Sub-tasks are started with startNewTask;
 * the overall task ends with setResult or setException (its listener is told through the
 * invoker), or when it is cancelled, which cancels the sub-tasks still running. When the last
 * running sub-task has finished and the overall task has not ended, the helper listener's
 * endOfTasks is called.
 */
public class TaskControllerHelper {

    /**
     * Told when no sub-task is running any more.
     */
    public interface TaskControllerHelperListener {
        void endOfTasks(TaskControllerHelper helper);
    }

    private final BasicTaskController mController;
    private final TaskControllerHelperListener mHelperListener;
    private final List mTasks = new ArrayList();
    private int mRunning;

    public TaskControllerHelper(CallListener listener, Invoker invoker) {
        this(listener, invoker, null);
    }

    public TaskControllerHelper(CallListener listener, Invoker invoker, TaskControllerHelperListener helperListener) {
        mHelperListener = helperListener;
        mController = new BasicTaskController(new Cancellable() {
            public void cancel() {
                cancelTasks();
            }
        }, listener, invoker);
    }

    /**
     * Starts a sub-task whose outcome goes to the given listener.
     */
    public void startNewTask(AsynchronousCallable task, CallListener listener) {
        if (!begin()) {
            return;
        }
        register(task.call(track(listener)));
    }

    /**
     * Starts a multi-part sub-task whose partial outcomes go to the given listener.
     */
    public void startNewTask(CompositeAsynchronousCallable task, final CompositeCallListener listener) {
        if (!begin()) {
            return;
        }
        final CallListener end = track(CallListener.NULL_LISTENER);
        register(task.compositeCall(new CompositeCallListener() {
            public void handlePartialSuccess(Object key, Object value) {
                listener.handlePartialSuccess(key, value);
            }

            public void handlePartialException(Exception exception, Object key) {
                listener.handlePartialException(exception, key);
            }

            public void handleCancel() {
                listener.handleCancel();
            }

            public void handleFinally() {
                try {
                    listener.handleFinally();
                } finally {
                    end.handleFinally();
                }
            }
        }));
    }

    /**
     * A listener that is not a composite one gets the map of all outcomes, as from an
     * AccumulatingCallListener.
     */
    public void startNewTask(CompositeAsynchronousCallable task, CallListener listener) {
        startNewTask(task, listener instanceof CompositeCallListener ? (CompositeCallListener) listener
                : new AccumulatingCallListener(listener));
    }

    private synchronized boolean begin() {
        if (mController.isDone()) {
            return false;
        }
        mRunning++;
        return true;
    }

    private synchronized void register(TaskController task) {
        mTasks.add(task);
    }

    private CallListener track(CallListener listener) {
        return new CallListenerWrapper(listener) {
            public void handleFinally() {
                try {
                    super.handleFinally();
                } finally {
                    taskEnded();
                }
            }
        };
    }

    private void taskEnded() {
        boolean last;
        synchronized (this) {
            mRunning--;
            last = mRunning == 0 && !mController.isDone();
        }
        if (last && mHelperListener != null) {
            mHelperListener.endOfTasks(this);
        }
    }

    private void cancelTasks() {
        List tasks;
        synchronized (this) {
            tasks = new ArrayList(mTasks);
        }
        for (Iterator i = tasks.iterator(); i.hasNext();) {
            Cancellable task = (Cancellable) i.next();
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * Returns true when no sub-task is running.
     */
    public synchronized boolean isEmpty() {
        return mRunning == 0;
    }

    public void setResult(Object result) {
        mController.setResult(result);
    }

    public void setException(Throwable exception) {
        mController.setException(exception);
    }

    public void cancel() {
        mController.cancel();
    }

    /**
     * Returns the controller of the overall task.
     */
    public TaskController getTaskController() {
        return mController;
    }
}
