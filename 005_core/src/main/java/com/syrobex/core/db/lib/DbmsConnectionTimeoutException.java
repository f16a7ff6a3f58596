package com.syrobex.core.db.lib;

/**
 * The DBMS could not be reached in time.
 */
public class DbmsConnectionTimeoutException extends DatabaseException {

    private static final long serialVersionUID = 1L;

    public DbmsConnectionTimeoutException(String message) {
        super(message);
    }

    public DbmsConnectionTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
