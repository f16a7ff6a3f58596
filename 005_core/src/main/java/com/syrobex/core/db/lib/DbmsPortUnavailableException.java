package com.syrobex.core.db.lib;

/**
 * The port of the DBMS is not known yet.
 */
public class DbmsPortUnavailableException extends DatabaseException {

    private static final long serialVersionUID = 1L;

    public DbmsPortUnavailableException(String message) {
        super(message);
    }

    public DbmsPortUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
