package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.TimeoutException;

/**
 * Controller of one task. The task's owner ends it once with setResult, setException or cancel;
 * the listener is then told through the invoker (success, exception or cancel, then finally) and
 * any thread waiting in get is woken. Later endings are ignored.
 */
public class BasicTaskController implements TaskController {
    private final Cancellable mCancellable;
    private final CallListener mListener;
    private final Invoker mInvoker;

    private boolean mDone;
    private boolean mCancelled;
    private Object mResult;
    private Throwable mException;

    /**
     * @param cancellable cancelled along with this controller.
     * @param listener told how the task ended.
     * @param invoker the invoker through which the listener is called.
     */
    public BasicTaskController(Cancellable cancellable, CallListener listener, Invoker invoker) {
        mCancellable = cancellable;
        mListener = listener;
        mInvoker = invoker;
    }

    /**
     * Ends the task with its result.
     */
    public void setResult(final Object result) {
        if (!finish(false, result, null)) {
            return;
        }
        mInvoker.invoke(new Runnable() {
            public void run() {
                try {
                    mListener.handleSuccess(result);
                } finally {
                    mListener.handleFinally();
                }
            }
        });
    }

    /**
     * Ends the task with the exception it threw. A Throwable that is not an Exception reaches the
     * listener wrapped in an ExecutionException.
     */
    public void setException(Throwable throwable) {
        if (!finish(false, null, throwable)) {
            return;
        }
        final Exception exception = throwable instanceof Exception ? (Exception) throwable
                : new ExecutionException(throwable);
        mInvoker.invoke(new Runnable() {
            public void run() {
                try {
                    mListener.handleException(exception);
                } finally {
                    mListener.handleFinally();
                }
            }
        });
    }

    /**
     * Cancels the task, unless it has already ended.
     */
    public void cancel() {
        if (!finish(true, null, null)) {
            return;
        }
        mCancellable.cancel();
        mInvoker.invoke(new Runnable() {
            public void run() {
                try {
                    mListener.handleCancel();
                } finally {
                    mListener.handleFinally();
                }
            }
        });
    }

    private synchronized boolean finish(boolean cancelled, Object result, Throwable exception) {
        if (mDone) {
            return false;
        }
        mDone = true;
        mCancelled = cancelled;
        mResult = result;
        mException = exception;
        notifyAll();
        return true;
    }

    public synchronized Object get() throws ExecutionException, InterruptedException, CancellationException {
        while (!mDone) {
            wait();
        }
        return outcome();
    }

    /**
     * @param timeout the longest wait, in milliseconds.
     */
    public synchronized Object get(long timeout) throws ExecutionException, InterruptedException,
            CancellationException, TimeoutException {
        long end = System.currentTimeMillis() + timeout;
        while (!mDone) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new TimeoutException();
            }
            wait(left);
        }
        return outcome();
    }

    private Object outcome() throws ExecutionException {
        if (mCancelled) {
            throw new CancellationException();
        }
        if (mException != null) {
            throw new ExecutionException(mException);
        }
        return mResult;
    }

    public synchronized boolean isCancelled() {
        return mCancelled;
    }

    public synchronized boolean isDone() {
        return mDone;
    }
}
