package com.syrobex.tools.lib.concurrent.easyasync;

import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;

/**
 * How an asynchronous operation ended: with a value, with an exception, or cancelled.
 */
public final class AsyncResult {
    private static final AsyncResult CANCELLED = new AsyncResult(null, null, true);

    private final Object mValue;
    private final Throwable mException;
    private final boolean mCancelled;

    private AsyncResult(Object value, Throwable exception, boolean cancelled) {
        mValue = value;
        mException = exception;
        mCancelled = cancelled;
    }

    /**
     * An operation that ended with the value.
     */
    public static AsyncResult result(Object value) {
        return new AsyncResult(value, null, false);
    }

    /**
     * An operation that threw the exception.
     */
    public static AsyncResult exception(Throwable exception) {
        return new AsyncResult(null, exception, false);
    }

    /**
     * An operation that was cancelled.
     */
    public static AsyncResult cancel() {
        return CANCELLED;
    }

    /**
     * Returns the value.
     *
     * @throws CancellationException when the operation was cancelled.
     * @throws ExecutionException when it threw; the cause is what it threw.
     */
    public Object get() throws ExecutionException, CancellationException {
        if (mCancelled) {
            throw new CancellationException();
        }
        if (mException != null) {
            throw new ExecutionException(mException);
        }
        return mValue;
    }
}
