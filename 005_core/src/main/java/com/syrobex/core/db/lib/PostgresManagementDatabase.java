package com.syrobex.core.db.lib;

import java.sql.SQLException;

/**
 * The PostgreSQL database that manages a DBMS, with its replication API.
 */
public interface PostgresManagementDatabase extends Database {

    /**
     * Starts and stops the base backup that a new replica is copied from.
     */
    interface ReplicationApi extends DatabaseApi {

        void startReplicationBackup() throws SQLException, BackupOperationFailedException;

        void stopReplicationBackup() throws SQLException, BackupOperationFailedException;
    }
}
