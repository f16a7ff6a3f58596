package com.syrobex.core.db.lib;

import com.syrobex.core.db.lib.DbStructures.ConnectionProperties;

import java.lang.annotation.Annotation;
import java.util.UUID;

/**
 * The connection properties of a role on a database type.
 */
public interface ConnectionPropertiesProvider {

    ConnectionProperties getConnectionProperties(UUID serviceId, Class<? extends Annotation> annotation,
            Class<? extends Database> dbType) throws DatabaseException;
}
