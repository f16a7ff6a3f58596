/*
 * Builds ConnectionProperties messages for PostgreSQL connections: each wraps serialized
 * PgConnectionProperties, is tagged with the name of the Administrative or Standard annotation
 * class, and carries this application's UUID as the application name.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Lists.newArrayList;

import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.db.lib.DbStructures.ConnectionProperties;
import com.syrobex.core.db.lib.DbStructures.PgConnectionProperties;

import java.util.UUID;

public class ConnectionPropertiesBuilder {
    private final UUID mApplication;

    @Inject ConnectionPropertiesBuilder(@ThisApplication UUID application) {
        mApplication = checkNotNull(application);
    }

    /**
     * Owned schemas go in as optional namespaces; only message_bus, when requested, is required.
     * Example: newPgAdmin(true, "a") gives required [message_bus] and optional [a].
     */
    public ConnectionProperties newPgAdmin(boolean useMessageBus, String... ownedSchemas) {
        PgConnectionProperties.Builder properties = newBasePgProperties(useMessageBus)
                                    .toBuilder()
                                    .addAllOptionalNamespace(newArrayList(ownedSchemas));
        return ConnectionProperties
                .newBuilder()
                .addConnection(Administrative.class.getName())
                .setProperties(properties.build().toByteString())
                .build();
    }
    
    /**
     * Schemas are appended after the base namespaces, so newPgStandard(true, "a", "b") yields
     * required namespaces [message_bus, a, b] in that order.
     */
    public ConnectionProperties newPgStandard(boolean useMessageBus, String... schemas) {
        PgConnectionProperties.Builder properties = newBasePgProperties(useMessageBus)
                .toBuilder()
                .addAllRequiredNamespace(newArrayList(schemas));
        return ConnectionProperties
                .newBuilder()
                .addConnection(Standard.class.getName())
                .setProperties(properties.build().toByteString())
                .build();
    }
    
    /**
     * Starting point shared by both builders; callers turn it back into a builder to add their own
     * namespaces.
     */
    private PgConnectionProperties newBasePgProperties(boolean useMessageBus) {
        PgConnectionProperties.Builder properties = PgConnectionProperties.newBuilder().setApplicationName(mApplication.toString());
        if (useMessageBus) {
            properties.addRequiredNamespace("message_bus");
        }
        return properties.build();
    }
}
