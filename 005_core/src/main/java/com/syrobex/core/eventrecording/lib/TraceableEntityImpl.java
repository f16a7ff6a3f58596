/*
 * Holds one traced entity: a generated id, the class id passed in through the assisted-inject
 * factory, and the argument values and remote commands recorded against it. The value list is
 * synchronized and the command maps are concurrent, so several threads can add to the same entity
 * without outside locking.
 */
package com.syrobex.core.eventrecording.lib;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.syrobex.common.utilities.lib.IdGenerator;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implementation of TraceableEntity
 *
 */
public class TraceableEntityImpl implements TraceableEntity {

    private final UUID mId;
    private final UUID mClassId;
    /**
     * Values are kept in insertion order, and duplicates are kept.
     */
    private final List<EmitterArgument<?>> mValues;
    /**
     * Keyed by the command's id, so adding a command whose id is already present replaces the
     * earlier entry; the serviced map behaves the same way.
     */
    private final Map<UUID, RemoteEntity> mCreatedRemoteCommands;
    private final Map<UUID, RemoteEntity> mServicedRemoteCommands;

    // This is called by Guice (via reflection) at runtime.
    @Inject
    TraceableEntityImpl(IdGenerator idGenerator, @Assisted UUID classId) {
        // Only the class id comes from the caller; the entity's own id is generated here.
        mId = idGenerator.defaultRandomUuid();
        mClassId = classId;
        mValues = Collections.synchronizedList(Lists.<EmitterArgument<?>>newArrayList());
        mCreatedRemoteCommands = Maps.newConcurrentMap();
        mServicedRemoteCommands = Maps.newConcurrentMap();
    }

    @Override
    public UUID getId() {
        return mId;
    }

    @Override
    public UUID getClassId() {
        return mClassId;
    }

    @Override
    public <T> void addValue(EmitterArgument<T> value) {
        mValues.add(value);
    }

    @Override
    public void addCreatedRemoteCommand(RemoteEntity remoteCommand) {
        mCreatedRemoteCommands.put(remoteCommand.getId(), remoteCommand);
    }

    @Override
    public void addServicedRemoteCommand(RemoteEntity remoteCommand) {
        mServicedRemoteCommands.put(remoteCommand.getId(), remoteCommand);
    }
}
