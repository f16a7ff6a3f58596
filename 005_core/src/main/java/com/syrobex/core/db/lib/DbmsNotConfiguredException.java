/*
 * Declared by DbmsPropertiesProvider.getDataSourceProperties; as a DatabaseException subtype,
 * broader catches include it.
 */
package com.syrobex.core.db.lib;

/**
 * No configuration is known for the DBMS.
 */
public class DbmsNotConfiguredException extends DatabaseException {

    private static final long serialVersionUID = 1L;

    public DbmsNotConfiguredException(String message) {
        super(message);
    }

    public DbmsNotConfiguredException(String message, Throwable cause) {
        super(message, cause);
    }
}
