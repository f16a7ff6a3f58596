/*
 * Checked exception for a failed start or stop of a replication backup; as a DatabaseException,
 * broader catches of that type include it.
 */
package com.syrobex.core.db.lib;

/**
 * Starting or stopping a replication backup failed.
 */
public class BackupOperationFailedException extends DatabaseException {

    private static final long serialVersionUID = 1L;

    public BackupOperationFailedException(String message) {
        super(message);
    }

    public BackupOperationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
