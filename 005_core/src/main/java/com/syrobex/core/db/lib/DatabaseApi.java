/*
 * Core database operations: prepare, begin a transaction given a beforeSql string, commit, roll
 * back and read the database time.
 */
package com.syrobex.core.db.lib;

import java.sql.SQLException;
import java.sql.Timestamp;

public interface DatabaseApi {

    void prepare() throws SQLException;

    void beginTransaction(String beforeSql) throws SQLException;

    void commit() throws SQLException;

    void rollback() throws SQLException;

    Timestamp now() throws SQLException;

}
