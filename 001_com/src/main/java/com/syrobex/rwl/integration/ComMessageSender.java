package com.syrobex.rwl.integration;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs calls into a COM server one at a time on a single thread of its own, blocking the caller
 * until the call completes, and refuses calls while the server is not loaded.
 */
public class ComMessageSender implements CallableExecutor {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "COM message sender");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean mLoaded;

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * The exception the call throws reaches the caller unwrapped.
     */
    @Override
    public <T> T execute(Callable<T> callable) throws Throwable {
        if (!mLoaded) {
            throw new IllegalStateException("The COM server is not loaded.");
        }
        try {
            return mExecutor.submit(callable).get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }
}
