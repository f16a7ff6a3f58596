package com.syrobex.core.eventrecording.lib;

import java.util.UUID;

/**
 * This is part of the guice assisted inject.
 *
 */
public interface TraceableEntityFactory {

    /**
     * The classId comes from the caller; Guice supplies the other constructor arguments.
     */
    TraceableEntity create(UUID classId);
}
