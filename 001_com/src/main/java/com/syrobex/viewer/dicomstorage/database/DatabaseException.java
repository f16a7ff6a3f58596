package com.syrobex.viewer.dicomstorage.database;

/**
 * A failure of the local storage database as the viewer uses it.
 */
public class DatabaseException extends Exception {

    public DatabaseException(String msg) {
        super(msg);
    }

    public DatabaseException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
