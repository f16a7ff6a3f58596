package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.TimeoutException;

/**
 * Controller of a multi-part task. Each part's outcome is handed to the composite listener through
 * the invoker as it comes; finished (or cancel) ends the whole task, after which parts are ignored.
 */
public class BasicCompositeTaskController implements TaskController {
    private final CompositeCallListener mListener;
    private final Invoker mInvoker;
    private final BasicTaskController mController;

    public BasicCompositeTaskController(Cancellable cancellable, final CompositeCallListener listener,
            Invoker invoker) {
        mListener = listener;
        mInvoker = invoker;
        mController = new BasicTaskController(cancellable, new CallListener() {
            public void handleSuccess(Object result) {
            }

            public void handleCancel() {
                listener.handleCancel();
            }

            public void handleFinally() {
                listener.handleFinally();
            }
        }, invoker);
    }

    /**
     * Reports one part's result under its key.
     */
    public void addPartialSuccess(final Object value, final Object key) {
        if (isDone()) {
            return;
        }
        mInvoker.invoke(new Runnable() {
            public void run() {
                mListener.handlePartialSuccess(value, key);
            }
        });
    }

    /**
     * Reports the exception one part threw under its key.
     */
    public void addPartialException(final Exception exception, final Object key) {
        if (isDone()) {
            return;
        }
        mInvoker.invoke(new Runnable() {
            public void run() {
                mListener.handlePartialException(exception, key);
            }
        });
    }

    /**
     * Ends the task once every part is reported.
     */
    public void finished() {
        mController.setResult(null);
    }

    public void cancel() {
        mController.cancel();
    }

    public Object get() throws ExecutionException, InterruptedException, CancellationException {
        return mController.get();
    }

    public Object get(long timeout) throws ExecutionException, InterruptedException, CancellationException,
            TimeoutException {
        return mController.get(timeout);
    }

    public boolean isCancelled() {
        return mController.isCancelled();
    }

    public boolean isDone() {
        return mController.isDone();
    }
}
