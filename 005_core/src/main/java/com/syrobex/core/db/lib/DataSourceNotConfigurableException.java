package com.syrobex.core.db.lib;

/**
 * A data source could not be built from the properties given.
 */
public class DataSourceNotConfigurableException extends DatabaseException {

    private static final long serialVersionUID = 1L;

    public DataSourceNotConfigurableException(String message) {
        super(message);
    }

    public DataSourceNotConfigurableException(String message, Throwable cause) {
        super(message, cause);
    }
}
