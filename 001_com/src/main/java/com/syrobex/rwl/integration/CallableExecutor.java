package com.syrobex.rwl.integration;

import java.util.concurrent.Callable;

/**
 * Runs a {@link Callable} and hands back its result; implementations choose the thread.
 */
public interface CallableExecutor {
    <T> T execute(Callable<T> callable) throws Throwable;
}
