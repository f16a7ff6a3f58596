package com.syrobex.viewer.dicomstorage.database;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

/**
 * This class checks that the latest version of the dicom tag storage is being used.
 */
public abstract class DicomStorageSchemaUpdate {

    /**
     * Set once by the subclass constructor; every version and schema query goes through this
     * client.
     */
    private final SqlMapClient mSqlMap;

    /**
     * Returns the latest schema update.
     * @return Returns the latest schema update.
     */
    public static DicomStorageSchemaUpdate getLatest() {
        // Always returns a new object of the newest update; callers use it both to create a fresh
        // schema and to upgrade an old one.
        return new DatabaseUpdate1();
    }

    /**
     * @param sqlMap The sql mapper
     */
    public DicomStorageSchemaUpdate(SqlMapClient sqlMap) {
        mSqlMap = sqlMap;
    }

    /**
     * Drop the database schema.
     * @return <code>true</code> if the schema was dropped.
     */
    public abstract boolean dropSchema();

    /**
     * Create the database schema.
     * @return <code>true</code> if the schema was created.
     */
    public abstract boolean createSchema();

    /**
     * Convert an existing database schema to the current version.
     */
    public abstract void updateSchema();

    /**
     * @return The mapper
     */
    protected SqlMapClient getSqlMap() {
        return mSqlMap;
    }

    /**
     * Get the schema version currently used by the database.
     * @return Current schema version.
     * @throws SQLException
     */
    protected String getSchemaVersion() throws SQLException {
        // Passes no parameter to the mapped statement with this id.
        return (String) mSqlMap.queryForObject("getSchemaVersion", null);
    }

    /**
     * Create the version table.
     * @throws SQLException
     */
    protected void createVersionTable() throws SQLException {
        // Passes no parameter to the mapped statement with this id.
        mSqlMap.update("createVersionTable", null);
    }

}
