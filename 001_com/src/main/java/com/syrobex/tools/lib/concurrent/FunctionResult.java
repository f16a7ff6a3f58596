package com.syrobex.tools.lib.concurrent;

/**
 * The outcome of one function call: either its result or the exception it threw.
 */
public final class FunctionResult {
    private final Object mResult;
    private final Throwable mException;

    public FunctionResult(Object result, Throwable exception) {
        mResult = result;
        mException = exception;
    }

    /**
     * Returns the result, or throws an ExecutionException wrapping what the call threw.
     */
    public Object get() throws ExecutionException {
        if (mException != null) {
            throw new ExecutionException(mException);
        }
        return mResult;
    }
}
