package com.syrobex.core.eventrecording.lib;

import java.util.UUID;

/**
 * A remote command tracked by a traceable entity, identified by its id.
 */
public interface RemoteEntity {

    UUID getId();
}
