package com.syrobex.core.db.lib;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.UUID;

/**
 * Opens connections to a DBMS for a role and a database type, reusing their data sources.
 */
public interface DatabaseConnectionFactory {

    AnnotatedConnection newConnection(UUID serviceId, Class<? extends Annotation> annotation,
            Class<? extends Database> dbType) throws DatabaseException, SQLException;
}
