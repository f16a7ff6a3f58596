package com.syrobex.tools.lib.concurrent.easyasync;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Executor;

import java.util.concurrent.Callable;

/**
 * Runs callables asynchronously and hands their outcome to an AsyncReturn.
 */
public final class EasyAsync {

    /**
     * An asynchronous operation on one argument; its outcome goes to the return.
     */
    public interface AsyncFunction {
        /**
         * @return a cancellable that stops the operation.
         */
        Cancellable apply(Object argument, AsyncReturn asyncReturn);
    }

    private EasyAsync() {
    }

    /**
     * Calls the callable on the executor; its value, or what it threw, is set on the return on the
     * event thread, as the callers (which start from it) update their views there.
     */
    public static void execute(final Callable callable, final AsyncReturn asyncReturn, Executor executor) {
        executor.execute(new Runnable() {
            public void run() {
                AsyncResult result;
                try {
                    result = AsyncResult.result(callable.call());
                } catch (Exception e) {
                    result = AsyncResult.exception(e);
                }
                final AsyncResult outcome = result;
                EventQueueUtilities.invokeNowOrLater(new Runnable() {
                    public void run() {
                        asyncReturn.set(outcome);
                    }
                });
            }
        });
    }
}
