/*
 * Supplies the ThreadLocal that EventRecordingMdc uses for execution contexts. The first get on
 * each thread runs initialValue on that thread, which asks Guice for a new ExecutionContext there.
 */
package com.syrobex.core.eventrecording.lib;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class ExecutionContextProvider implements Provider<ThreadLocal<ExecutionContext>> {

    private final Provider<ExecutionContext> mExecutionContext;

    @Inject
    private ExecutionContextProvider(final Provider<ExecutionContext> executionContext) {
        mExecutionContext = executionContext;
    }

    @Override
    public ThreadLocal<ExecutionContext> get() {
        // Each get returns a new ThreadLocal, so contexts are held per ThreadLocal instance and
        // per thread.
        return new ThreadLocal<ExecutionContext>() {
            @Override
            protected ExecutionContext initialValue() {
                return mExecutionContext.get();
            }
        };
    }

}
