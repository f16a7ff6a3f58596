/*
 * Maps one row of a Postgres session-activity result into a backend-info message.
 * PostgresDatabaseAdapter runs a query on pg_stat_activity limited to its own backend pid, wraps
 * the result set in this reader, moves it to the first row with nextOrThrow and then calls
 * getBackendInfo. Each getter reads one named column of the current row through the typed
 * accessors inherited from ResultSetReader, so the getters only give meaningful values once the
 * reader sits on a row.
 */
package com.syrobex.core.db.lib;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.time.Instant;

/**
 * A reader of result set for postgress connection information.
 */
class PostgresConnectionInfoReader extends ResultSetReader<PostgresConnectionInfoReader> {

    /**
     * Each label names a column selected by the backend-info query in PostgresDatabaseAdapter, so
     * renaming a column in that query means changing the matching constant here too.
     */
    private static final String PID_COLUMN                = "pid";
    private static final String USER_NAME_COLUMN          = "usename";
    private static final String APP_NAME_COLUMN           = "application_name";
    private static final String CLIENT_ADDRESS_COLUMN     = "client_addr";
    private static final String CLIENT_HOST_NAME_COLUMN   = "client_hostname";
    private static final String CLIENT_PORT_COLUMN        = "client_port";
    private static final String BACKEND_START_COLUMN      = "backend_start";
    private static final String TRANSACTION_START_COLUMN  = "xact_start";
    private static final String QUERY_START_COLUMN        = "query_start";
    private static final String STATE_CHANGE_COLUMN       = "state_change";
    private static final String WAITING_COLUMN            = "waiting";
    private static final String STATE_COLUMN              = "state";
    private static final String QUERY_COLUMN              = "query";

    /**
     * Constructor.
     *
     * @param resultSet
     *            a result set, cannot be <code>null</code>
     */
    PostgresConnectionInfoReader(ResultSet resultSet) {
        super(resultSet);
    }

    /**
     * Read as int through getInteger, unlike the string columns, which are passed on as returned.
     */
    int getPid() throws SQLException {
        return getInteger(PID_COLUMN);
    }

    String getUserName() throws SQLException {
        return getString(USER_NAME_COLUMN);
    }

    String getApplicationName() throws SQLException {
        return getString(APP_NAME_COLUMN);
    }

    String getClientAddress() throws SQLException {
        return getString(CLIENT_ADDRESS_COLUMN);
    }

    String getClientHostname() throws SQLException {
        return getString(CLIENT_HOST_NAME_COLUMN);
    }

    int getClientPort() throws SQLException {
        return getInteger(CLIENT_PORT_COLUMN);
    }

    /**
     * The four time columns go through getInstant, so callers get Instant values instead of JDBC
     * timestamps.
     */
    Instant getBackendStart() throws SQLException {
        return getInstant(BACKEND_START_COLUMN);
    }

    Instant getTransactionStart() throws SQLException {
        return getInstant(TRANSACTION_START_COLUMN);
    }

    Instant getQueryStart() throws SQLException {
        return getInstant(QUERY_START_COLUMN);
    }

    Instant getStateChange() throws SQLException {
        return getInstant(STATE_CHANGE_COLUMN);
    }

    boolean getWaiting() throws SQLException {
        return getBoolean(WAITING_COLUMN);
    }

    String getState() throws SQLException {
        return getString(STATE_COLUMN);
    }

    String getQuery() throws SQLException {
        return getString(QUERY_COLUMN);
    }

    /**
     * Reads all thirteen columns of the current row into one message, in the same order as the
     * query's select list; the caller must have positioned the reader on a row first, as
     * PostgresDatabaseAdapter does with nextOrThrow.
     */
    DbStructures.PgConnectionBackendInfo getBackendInfo() throws SQLException {
        return DbStructures.PgConnectionBackendInfo.newBuilder()
                                      .setPid(getPid())
                                      .setUserName(getUserName())
                                      .setApplicationName(getApplicationName())
                                      .setClientAddress(getClientAddress())
                                      .setClientHostname(getClientHostname())
                                      .setClientPort(getClientPort())
                                      .setBackendStart(getBackendStart())
                                      .setTransactionStart(getTransactionStart())
                                      .setQueryStart(getQueryStart())
                                      .setStateChange(getStateChange())
                                      .setWaiting(getWaiting())
                                      .setState(getState())
                                      .setQuery(getQuery())
                                      .build();
    }

}
