/*
 * Holds the thread it is constructed on, together with an id from IdGenerator and the process id
 * from the @ProcessId binding.
 */
package com.syrobex.core.eventrecording.lib;

import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.IdGenerator;
import com.syrobex.common.utilities.lib.ProcessId;

import java.util.UUID;

public class ExecutionContextImpl implements ExecutionContext {

    private final UUID mId;
    private final int mPid;
    private final Thread mThread;

    @Inject
    ExecutionContextImpl(final IdGenerator idGenerator,
                         @ProcessId final int pid) {
        mId = idGenerator.defaultRandomUuid();
        mPid = pid;
        // Captures the constructing thread, so an instance must be created on the thread it
        // describes. ExecutionContextProvider ensures this by building it inside
        // ThreadLocal.initialValue.
        mThread = Thread.currentThread();
    }

    @Override
    public UUID getId() {
        return mId;
    }

    @Override
    public int getPid() {
        return mPid;
    }

    @Override
    public Thread getThread() {
        return mThread;
    }
}
