package com.syrobex.core.db.lib;

/**
 * The class that reaches a DBMS could not be loaded.
 */
public class DbmsClassNotFoundException extends DatabaseException {

    private static final long serialVersionUID = 1L;

    public DbmsClassNotFoundException(String message) {
        super(message);
    }

    public DbmsClassNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
