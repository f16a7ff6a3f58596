package com.syrobex.tools.lib.concurrent;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides helpers for managing tasks in the context of a thread pool.
 */
public class CallableUtilities {
    private static final String SHUTDOWN_DENIED = "Cannot shutdown this ExecutorService.";
    /**
     * The default pool is created lazily under the class lock, unless initializeThreadPool
     * installs one first.
     */
    private static ExecutorService mSimpleThreadPool;
    /**
     * This is a deprecated-interface view over the same default pool, created once and then
     * reused.
     */
    private static Executor mWrappedSimpleThreadPool;
    /**
     * This must be set through initializeThreadCache before the default pool exists, otherwise
     * getThreadFactory falls back to the JDK default.
     */
    private static ThreadFactory mThreadFactory;

    private CallableUtilities() {
        // nothing to do.
    }

    /**
     * Return a thread pool (cache) of default (simple) size.
     *
     * @return a ThreadPool initialized by default.
     */
    @Deprecated
    public static synchronized Executor getDefaultThreadCache() {

        // Create the default simple thread pool if not already created.
        if (mWrappedSimpleThreadPool == null) {
            // then wrap it in a deprecated Executor implementation.
            mWrappedSimpleThreadPool = wrapJavaExecutor(getUnderlyingThreadCache());
        }

        // Every caller gets the same wrapper, and it submits tasks to the shared default pool.
        return mWrappedSimpleThreadPool;
    }

    /**
     * Please convert the return value to use modern ExecutorService.
     *
     * @return an ExecutorService backed by a cached thread pool.
     */
    public static synchronized ExecutorService getUnderlyingThreadCache() {
        // Create the default simple thread pool if not already created.
        if (mSimpleThreadPool == null) {
            // The pool is built with whatever factory is set at this moment, so later factory
            // changes do not affect it.
            mSimpleThreadPool = createThreadCache();
        }
        return mSimpleThreadPool;
    }

    /**
     * Optionally initialize the thread cache with a thread factory.
     *
     * @param threadFactory custom thread factory for use with getUnderlyingThreadCache
     * @throws IllegalStateException Either the cache has already been created or
     * the mThreadFactory was already set.
     */
    public static synchronized void initializeThreadCache(ThreadFactory threadFactory) {
        // Ensure simple thread pool is not already created.
        if ((mSimpleThreadPool != null) || (mWrappedSimpleThreadPool != null)) {
            // The factory is read only when the pool is built, so setting it afterwards would have
            // no effect and is rejected.
            throw new IllegalStateException("Cannot initialized thread cache since the pools are already created.");
        } else if (mThreadFactory != null) {
            // The factory may be set at most once, even while the pool has not been built yet.
            throw new IllegalStateException("Cannot initialized thread cache, mThreadFactory is already initialized.");
        }

        // then update the thread pool config.
        mThreadFactory = threadFactory;
    }

    /**
     * This replaces the default cache. It must run before the first getUnderlyingThreadCache or
     * execute call, which would otherwise create the default pool.
     */
    public static synchronized void initializeThreadPool(ExecutorService threadPool) {
        if (mSimpleThreadPool == null) {
            mSimpleThreadPool = threadPool;
        } else {
            throw new IllegalStateException("The thread pool has already been initialized.");
        }
    }

    /**
     * Calls a callable on the default thread cache with the default error handling.
     *
     * @param callable the callable that should be called
     * @param listener the listener that should be called
     * @param invoker the invoker that should be called
     * @return A cancellable for the task.
     */
    public static TaskController execute(Callable callable, final CallListener listener, Invoker invoker) {
        // This uses the shared pool, which cannot be shut down, so callers must not try to shut it
        // down.
        return executeAsync(callable, listener, invoker, getUnderlyingThreadCache());
    }

    /**
     * Calls a callable on the given executor.
     *
     * @param callable the callable that should be called
     * @param listener the listener that should be called
     * @param invoker the invoker that should be called
     * @param executor the executor to use as the underlying engine.
     * @return A cancellable for the task.
     * @deprecated Please wrap the executor
     */
    @Deprecated
    public static TaskController execute(Callable callable, final CallListener listener, Invoker invoker,
            Executor executor) {
        // Deprecated executors are adapted to the JDK interface so there is a single execution
        // path.
        return executeAsync(callable, listener, invoker, wrapDeprecatedExecutor(executor));
    }

    /**
     * Calls a callable on the given thread pool.
     *
     * @param callable the callable that should be called
     * @param listener the listener that should be called
     * @param invoker the invoker that should be called
     * @return A cancellable for the task.
     */
    public static TaskController executeAsync(Callable callable, final CallListener listener, Invoker invoker,
            java.util.concurrent.Executor executor) {

        // The runner owns the task controller, so the controller exists before the task can
        // possibly run.
        CallableRunner runner = new CallableRunner(callable, listener, invoker);

        // Call the Callable on the thread pool
        executor.execute(runner);
        // The controller is returned after submission, and by then the task may already be running
        // or finished.
        return runner.getTaskController();
    }

    /**
     * Only create an immutable Callable object. Do not exexute in this method.
     *
     * Risk of <b>data race</b> depending of the implementation of the callable with the current mutable
     * implementation of the cancellable (you cannot send a new cancellable). Change this
     * when the cancellable is mutable.
     *
     * @param callable the Callable to invoke when the asynchronous call is made
     * @param invoker the Invoker on which the Call will be made
     * @return The immutable callable. Can be execute in evry threads.
     *
     */
    public static AsynchronousCallable buildAsynchronousCallable(final Callable callable, final Invoker invoker) {
        return new AsynchronousCallable() {
            public TaskController call(CallListener callListener) {
                // Every call submits a new task on the shared pool, so the returned object can be
                // called many times with different listeners.
                return execute(callable, callListener, invoker);
            }
        };
    }

    public static Future execute(Callable callable, java.util.concurrent.Executor executor) {
        // The FutureTask records the result or exception for get(), and the executor only sees it
        // as a Runnable.
        FutureTask task = new FutureTask(callable);
        executor.execute(task);
        return task;
    }

    /**
     * Wraps a Java Executor so it can be used as a deprecated Executor.
     *
     * @param javaExecutor the java Executor to wrap.
     * @return the deprecated executor version that will execute tasks in the javaExecutor.
     */
    public static Executor wrapJavaExecutor(final java.util.concurrent.Executor javaExecutor) {
        return new Executor() {
            /** {@inheritDoc} */
            public void execute(Runnable command) {
                // Each command is passed straight through with no tracking or wrapping.
                javaExecutor.execute(command);
            }
        };
    }

    /**
     * Wraps a deprecatedExecutor so it can be used as a Java Executor.
     *
     * @param deprecatedExecutor the deprecated Executor to wrap.
     * @return the executor version that will execute tasks in the deprecatedExecutor.
     */
    public static java.util.concurrent.Executor wrapDeprecatedExecutor(final Executor deprecatedExecutor) {
        return new java.util.concurrent.Executor() {
            /** {@inheritDoc} */
            public void execute(Runnable command) {
                deprecatedExecutor.execute(command);
            }
        };
    }

    /**
     * Create a custom thread factory that will ensure a context class loader is set on the thread the thread before it
     * is handed off for later execution.
     *
     * @param classLoader the class loader to add to the thread. (an enhancement can be set to set it to any class
     * loader when the passed classLoader is null. Setting a null context class loader explicity will clear the thread.)
     * @return the thread factory to use.
     */
    public static ThreadFactory createThreadFactory(final ClassLoader classLoader) {
        return new ThreadFactory() {
            // Each returned factory holds its own default factory, so it has its own pool number
            // in thread names.
            ThreadFactory mThreadFactory = Executors.defaultThreadFactory();

            public Thread newThread(Runnable r) {
                Thread thread = mThreadFactory.newThread(r);
                // The loader is set as given, and a null loader leaves the thread with a null
                // context class loader.
                thread.setContextClassLoader(classLoader);
                return thread;
            }
        };
    }

    /**
     * Create a custom thread factory that will add a custom prefix.
     *
     * @param namePrefix A string that will be added to the prefix of any thread name. User is responsible to add
     * any space/semicolon need to add.
     * @return the thread factory to use.
     */
    public static ThreadFactory createNamedThreadFactory(final String namePrefix) {
        return new ThreadFactory() {
            // Each returned factory holds its own default factory, so it has its own pool number
            // in thread names.
            ThreadFactory mThreadFactory = Executors.defaultThreadFactory();

            public Thread newThread(Runnable r) {
                Thread thread = mThreadFactory.newThread(r);
                // The prefix is concatenated as is, with no separator added.
                thread.setName(namePrefix + thread.getName());
                return thread;
            }
        };
    }

    /**
     * Same logic than {@link Future#get} without the two checked exceptions. Do not use this method unless you know you
     * cannot be interrupted in the current Thread. It will keep it status interrupted if you have been interrupted. It
     * will also wrap any ExecutionException into an IllegalStateException.
     *
     * @param future The future to introspect the result from.
     * @return The result.
     * @throws IllegalStateException If the task implementation threw an unexpected exception, you may only get it from
     * the {@link IllegalStateException#getCause} method.
     *
     */
    public static Object getNoThrows(Future future) {
        try {
            return future.get();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so code further up can still see that the thread was
            // interrupted.
            Thread.currentThread().interrupt();
            // Do not throw the InterruptedException nor call any further blocking call.
            throw new IllegalStateException("Unexpected InterruptedException");
        } catch (java.util.concurrent.ExecutionException e) {
            // The cause is kept so callers can reach the task's own exception through getCause.
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    /**
     * @return the default thread factory for use with thread pools.
     */
    static ThreadFactory getThreadFactory() {

        // create a default thread factory.
        if (mThreadFactory == null) {
            // This is not synchronized itself. It is only called from createThreadCache, which
            // runs under the class lock.
            mThreadFactory = Executors.defaultThreadFactory();
        }
        return mThreadFactory;
    }

    /**
     * Creates the executor service used as the default thread cache by CallableUtilities.execute.
     *
     * @return A new instance of the thread cache.
     */
    private static ExecutorService createThreadCache() {
        // The delegating service refuses shutdown so no caller can shut down the pool that
        // everyone shares.
        return new AbstractExecutorService() {
            private final ExecutorService mThreadPool;

            {
                // We do not use the default Executors.newCachedThreadPool as we have a priority to set
                // for this function.
                mThreadPool = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                        new SynchronousQueue<Runnable>(), getThreadFactory()) {
                    // Threads may be reused after a task changed their priority, so the priority
                    // is reset before every task.
                    @Override
                    protected void beforeExecute(Thread t, Runnable r) {
                        t.setPriority(Thread.NORM_PRIORITY);
                        super.beforeExecute(t, r);
                    }
                };
            }

            /** {@inheritDoc} */
            public void execute(final Runnable command) {
                mThreadPool.execute(new Runnable() {

                    /** {@inheritDoc} */
                    public void run() {
                        // Tasks may rename their thread, so the name is restored afterwards to
                        // keep reused pool threads from carrying stale names.
                        String initialName = Thread.currentThread().getName();
                        try {
                            command.run();
                        } finally {
                            Thread.currentThread().setName(initialName);
                        }
                    }
                });
            }

            /**
             * Shutdown is not supported.
             *
             * @return false since you cannot shutdown the thread cache.
             */
            public boolean isShutdown() {
                // The pool cannot be shut down, so this always reports that it is running.
                return false;
            }

            /**
             * Shutdown is not supported.
             *
             * @return false since you cannot shutdown (and thus cannot terminate) the thread cache.
             */
            public boolean isTerminated() {
                return false;
            }

            /**
             * Shutdown is not supported.
             *
             */
            public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
                // This refuses instead of waiting, because waiting for termination would block
                // forever.
                throw new IllegalStateException(SHUTDOWN_DENIED);
            }

            /**
             * Shutdown is not supported.
             *
             */
            public void shutdown() {
                throw new IllegalStateException(SHUTDOWN_DENIED);
            }

            /**
             * Shutdown is not supported.
             */
            public List shutdownNow() {
                throw new IllegalStateException(SHUTDOWN_DENIED);
            }
        };
    }

    /**
     * A runnable that executes a {@link java.util.concurrent.Callable}.
     */
    static class CallableRunner implements Runnable {
        /** Reference to the callable executed by the call to run() */
        final Callable mCallable;

        /** Controller that is passed back the the caller asking for the task to be run */
        private final BasicTaskController mBasicTaskController;

        /**
         * Create a new CallableRunner with the information needed to run the callable.
         * @param callable the callable to run
         * @param callListener The listener expected to be called back.
         * @param invoker the invoker expected to make the call back.
         */
        CallableRunner(Callable callable, final CallListener callListener, Invoker invoker) {
            mCallable = callable;
            Cancellable cancellable = new Cancellable() {
                /** {@inheritDoc} */
                public void cancel() {
                    // Cancelling only works when the callable itself implements Cancellable.
                    // Otherwise cancelling does not touch the running work.
                    if (mCallable instanceof Cancellable) {
                        ((Cancellable)mCallable).cancel();
                    }
                }
            };
            mBasicTaskController =
                    new BasicTaskController(cancellable, callListener, invoker);
        }

        /** {@inheritDoc} */
        public void run() {
            try {
                // The result and any exception both go to the controller, which reports them to
                // the listener through the invoker.
                mBasicTaskController.setResult(mCallable.call());
            } catch (Throwable e) {
                // Throwable is caught, errors included, so the controller is always told how the
                // task ended.
                mBasicTaskController.setException(e);
            }
        }

        /**
         * @return The task controller that monitors the execution of the callable.
         */
        public TaskController getTaskController() {
            return mBasicTaskController;
        }
    }
}
