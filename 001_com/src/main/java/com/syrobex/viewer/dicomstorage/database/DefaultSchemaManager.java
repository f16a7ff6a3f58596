/*
 * Checks the stored schema version against DatabaseUpdate1.SCHEMA_VERSION. It reports an upgrade
 * as required exactly when that version is not supported.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.syrobex.lib.logging.DebugManager;

import java.sql.SQLException;

/**
 * Checks the local storage schema against the version this program writes (DatabaseUpdate1) and
 * brings it up to date.
 */
class DefaultSchemaManager extends SchemaManager {
    DefaultSchemaManager() {
        super(DicomStorageDatabaseConfiguration.getInstance().getSqlMap());
    }

    private String currentVersion() {
        try {
            return readSchemaVersion();
        } catch (SQLException e) {
            DebugManager.getDefault().printException("Cannot read the storage schema version", e);
            // A version that cannot be read is logged and passed on as null for the compatibility
            // check to judge.
            return null;
        }
    }

    @Override
    public boolean isVersionSupported() {
        return DatabaseUpdate1.isCompatibleSchemaVersion(currentVersion(), DatabaseUpdate1.SCHEMA_VERSION);
    }

    @Override
    public boolean isUpgradeRequired() {
        return !isVersionSupported();
    }

    @Override
    public void upgrade() {
        new DatabaseUpdate1(getSqlMapClient()).updateSchema();
    }
}
