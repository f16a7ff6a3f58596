/*
 * Builds the argument objects and no-op hooks shared by event recorders, so subclasses only add
 * the logging calls. Each newArgument overload wraps its value in a name-keyed or domain-keyed
 * holder, boxing primitives. The unit variants nest a value-and-unit pair inside that holder.
 * newThreadFactory runs the execution-context start and end hooks around every task on the thread
 * it creates, so an override of those hooks decides what each thread reports.
 */
package com.syrobex.lib.logging;

import com.syrobex.core.eventrecording.lib.DomainValue;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecordingDomain;
import com.syrobex.core.eventrecording.lib.NamedValue;
import com.syrobex.core.eventrecording.lib.RemoteEntity;
import com.syrobex.core.eventrecording.lib.TraceableEntity;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AbstractEventRecorder implements EventRecorder {

    @Override
    public NamedValue newArgument(String name, Object value) {
        return new NamedValueImpl(name, value);
    }

    /**
     * The primitive overloads let callers pass int, long, boolean, float or double directly; each
     * is boxed and stored as an Object, so getValue for newArgument("count", 3) returns an
     * Integer.
     */
    public NamedValue newArgument(String name, int value) {
        return new NamedValueImpl(name, value);
    }

    public NamedValue newArgument(String name, long value) {
        return new NamedValueImpl(name, value);
    }

    public NamedValue newArgument(String name, boolean value) {
        return new NamedValueImpl(name, value);
    }

    public NamedValue newArgument(String name, float value) {
        return new NamedValueImpl(name, value);
    }

    public NamedValue newArgument(String name, double value) {
        return new NamedValueImpl(name, value);
    }

    public DomainValue newArgument(EventRecordingDomain domain, Object value) {
        return new DomainValueImpl(domain, value);
    }

    public DomainValue newArgument(EventRecordingDomain domain, int value) {
        return new DomainValueImpl(domain, value);
    }

    public DomainValue newArgument(EventRecordingDomain domain, long value) {
        return new DomainValueImpl(domain, value);
    }

    public DomainValue newArgument(EventRecordingDomain domain, boolean value) {
        return new DomainValueImpl(domain, value);
    }

    public DomainValue newArgument(EventRecordingDomain domain, float value) {
        return new DomainValueImpl(domain, value);
    }

    public DomainValue newArgument(EventRecordingDomain domain, double value) {
        return new DomainValueImpl(domain, value);
    }

    /**
     * The stored value is a UnitValueImpl holding the long and its unit enum, not the raw number,
     * so a reader of getValue gets that pair back.
     */
    @SuppressWarnings("rawtypes")
    public NamedValue newArgument(String name, long value, Enum unit) {
        UnitValueImpl unitValueImpl = new UnitValueImpl(value, unit);
        return new NamedValueImpl(name, unitValueImpl);
    }

    @SuppressWarnings("rawtypes")
    public DomainValue newArgument(EventRecordingDomain domain, long value, Enum unit) {
        UnitValueImpl unitValueImpl = new UnitValueImpl(value, unit);
        return new DomainValueImpl(domain, unitValueImpl);
    }

    public void emitApplicationStart() {
        // by default - do nothing
    }

    public void emitApplicationStop() {
        // by default - do nothing
    }

    public void emitExecutionContextStart() {
        // by default - do nothing
    }

    public void emitExecutionContextEnd() {
        // by default - do nothing
    }

    /**
     * The default returns null, so callers relying on the base behavior must handle a missing
     * entity.
     */
    public TraceableEntity serviceNewTraceableEntity(UUID parentUuid) {
        // by default - do nothing
        return null;
    }

    public void serviceTraceableEntity(TraceableEntity traceableEntity) {
        // by default - do nothing
    }

    public void abandonTraceableEntity() {
        // by default - do nothing
    }

    public void serviceRemoteCommand(RemoteEntity command) {
        // by default - do nothing
    }

    public void emitRemoteCommandCreation(RemoteEntity command) {
        // by default - do nothing
    }

    /**
     * The hooks run on the new thread itself, so an override that reads Thread.currentThread sees
     * that thread, not the one that called newThread.
     */
    public ThreadFactory newThreadFactory(final String threadGroup) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Wrap the task so that it runs inside its own execution context.
                final Runnable wrapper = () -> {
                    emitExecutionContextStart();
                    // Because the end hook is in finally, it also runs when the task throws, and
                    // the exception still propagates out of the thread.
                    try {
                        runnable.run();
                    } finally {
                        // End the execution context once the task completes.
                        emitExecutionContextEnd();
                    }
                };
                // Threads come from the JDK default factory, so they are non-daemon with normal
                // priority.
                return Executors.defaultThreadFactory().newThread(wrapper);
            }
        };
    }
}
