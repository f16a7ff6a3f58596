package com.syrobex.tools.lib.concurrent;

/**
 * Simple holder class to combine a result with the context that was processed
 */
public final class FunctionResultBundle {
    /**
     * Both fields may be null; the constructor stores whatever it is given without checking.
     */
    private final FunctionResult mFunctionResult;
    private final Object mContext;

    public FunctionResultBundle(FunctionResult functionResult, Object context) {
        mFunctionResult = functionResult;
        mContext = context;
    }

    public FunctionResult getFunctionResult() {
        return mFunctionResult;
    }

    public Object getContext() {
        return mContext;
    }
}
