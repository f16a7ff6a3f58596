/*
 * Identifies one thread of execution for event recording by a UUID, the process id and the Thread
 * itself.
 */
package com.syrobex.core.eventrecording.lib;

import java.util.UUID;

public interface ExecutionContext {

    UUID getId();

    int getPid();

    Thread getThread();
}
