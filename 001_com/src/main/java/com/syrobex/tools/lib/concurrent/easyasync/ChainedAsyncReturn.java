package com.syrobex.tools.lib.concurrent.easyasync;

import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;

/**
 * One link of a chain of asynchronous steps. A value is handed to set(Object, AsyncReturn), which
 * subclasses override to do their step; by default it goes on to the next return unchanged. An
 * exception or a cancel skips the step and goes straight to the next return.
 */
public class ChainedAsyncReturn implements AsyncReturn {
    private final AsyncReturn mNext;

    public ChainedAsyncReturn(AsyncReturn next) {
        mNext = next;
    }

    public void set(AsyncResult result) {
        Object value;
        try {
            value = result.get();
        } catch (ExecutionException e) {
            mNext.set(result);
            return;
        } catch (CancellationException e) {
            mNext.set(result);
            return;
        }
        try {
            set(value, mNext);
        } catch (RuntimeException e) {
            mNext.set(AsyncResult.exception(e));
        }
    }

    /**
     * Handles the value of the previous step and passes a result on to the next return.
     */
    public void set(Object value, AsyncReturn next) {
        next.set(AsyncResult.result(value));
    }
}
