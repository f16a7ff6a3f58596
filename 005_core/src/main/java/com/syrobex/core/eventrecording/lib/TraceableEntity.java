package com.syrobex.core.eventrecording.lib;

import java.util.UUID;

/**
 * A unit of work whose events and remote commands are traced across execution contexts.
 */
public interface TraceableEntity {

    UUID getId();

    UUID getClassId();

    <T> void addValue(EmitterArgument<T> value);

    void addCreatedRemoteCommand(RemoteEntity remoteCommand);

    void addServicedRemoteCommand(RemoteEntity remoteCommand);
}
