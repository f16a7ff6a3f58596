/*
 * Looks up the list of candidates bound for the database type and returns the first entry whose
 * connection list holds the role's fully qualified class name. When several entries name the same
 * role, their order in the list decides which one wins.
 */
package com.syrobex.core.db.lib;

import com.google.inject.Inject;
import com.syrobex.core.db.lib.DbStructures.ConnectionProperties;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Picks, among the connection properties that the database implementation modules bind for a
 * database type, those that name the connection's role.
 */
public class ConnectionPropertiesSelector implements ConnectionPropertiesProvider {

    private final Map<Class<? extends Database>, List<ConnectionProperties>> mProperties;

    @Inject
    ConnectionPropertiesSelector(Map<Class<? extends Database>, List<ConnectionProperties>> properties) {
        mProperties = properties;
    }

    @Override
    public ConnectionProperties getConnectionProperties(UUID serviceId, Class<? extends Annotation> annotation,
            Class<? extends Database> dbType) throws DatabaseException {
        List<ConnectionProperties> candidates = mProperties.get(dbType);
        if (candidates != null) {
            for (ConnectionProperties properties : candidates) {
                // Matches on Class.getName, e.g. com.syrobex.core.db.lib.Standard, so entries must
                // spell the name with its package.
                if (properties.getConnectionList().contains(annotation.getName())) {
                    return properties;
                }
            }
        }
        // Reached both when the type has no list and when no entry names the role; serviceId is
        // used only in the message.
        throw new DatabaseException("No connection properties for role '" + annotation.getName() + "' on database '"
                + dbType.getName() + "' of DBMS '" + serviceId + "'");
    }
}
