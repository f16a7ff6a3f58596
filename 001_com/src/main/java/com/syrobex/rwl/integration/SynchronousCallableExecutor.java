package com.syrobex.rwl.integration;

import java.util.concurrent.Callable;

/**
 * This implementation of {@link CallableExecutor} simply executes the given
 * {@link Callable} on the current thread and blocks until it completes.
 */
public class SynchronousCallableExecutor implements CallableExecutor {
    @Override
    public Object execute(Callable callable) throws Throwable {
        // Any exception thrown by the callable reaches the caller unchanged, because nothing wraps
        // it.
        return callable.call();
    }
}
