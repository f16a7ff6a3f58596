/*
 * Holds the event-recording context: one application context shared by all threads and set at most
 * once, plus a per-thread execution context and an optional per-thread traceable entity.
 * EventRecorderImpl reads all three. On each thread, registerTraceableEntity and
 * removeTraceableEntity must alternate, because a second register without a remove throws.
 */
package com.syrobex.core.eventrecording.lib;

import com.google.inject.Inject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class EventRecordingMdc {

    private final ApplicationContextFactory mApplicationContextFactory;
    /**
     * The first setApplicationContext wins across threads; the value is null until then.
     */
    private final AtomicReference<ApplicationContext> mApplicationContext;
    /**
     * Filled on each thread's first get by the ThreadLocal's initialValue, which
     * ExecutionContextProvider supplies.
     */
    private final ThreadLocal<ExecutionContext> mExecutionContext;
    private final ThreadLocal<TraceableEntity> mTraceableEntity;

    @Inject
    EventRecordingMdc(final ApplicationContextFactory applicationContextFactory,
                      final ThreadLocal<ExecutionContext> threadLocalExecutionContext,
                      final ThreadLocal<TraceableEntity> threadLocalTraceableEntity) {
        mApplicationContextFactory = applicationContextFactory;
        mApplicationContext = new AtomicReference<>();
        mExecutionContext = threadLocalExecutionContext;
        mTraceableEntity = threadLocalTraceableEntity;
    }

    public ExecutionContext getExecutionContext() {
        return mExecutionContext.get();
    }

    public TraceableEntity getTraceableEntity() {
        return mTraceableEntity.get();
    }

    public void registerTraceableEntity(final TraceableEntity traceableEntity) {
        final TraceableEntity current = mTraceableEntity.get();
        // One entity per thread: a second register throws with the current entity's id and class
        // id, until removeTraceableEntity clears it.
        if (current != null) {
            throw new IllegalStateException("An execution context can only have a single traceable entity associated " +
                    "with it. Currently traceable entity with ID " + current.getId() +
                    " and class ID " + current.getClassId() + " is associated.");
        }
        mTraceableEntity.set(traceableEntity);
    }

    public TraceableEntity removeTraceableEntity() {
        final TraceableEntity traceableEntity = getTraceableEntity();
        // Drops the thread's entry and returns what was there, or null if nothing was registered.
        mTraceableEntity.remove();
        return traceableEntity;
    }

    public ApplicationContext getApplicationContext() {
        return mApplicationContext.get();
    }

    public void setApplicationContext(final String applicationName,
                                      final UUID applicationId,
                                      final UUID hostUuid,
                                      final String hostname) {
        // Later calls are ignored, though the factory still builds a new context on each call,
        // which is then discarded.
        mApplicationContext.compareAndSet(null, mApplicationContextFactory.newApplicationContext(applicationName,
                applicationId, hostUuid, hostname));
    }
}
