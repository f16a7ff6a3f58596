package com.syrobex.core.db.lib;

import java.sql.Connection;
import java.sql.SQLException;

import org.postgresql.core.VisibleBufferedInputStream;

/**
 * A facade representing specific utility methods to help with Postgres vendor specific behaviour.
 */
public interface PostgresHelper {

    /**
     * Wraps the assert of a Postgres connection.
     *
     * @param conn
     *            the connection to check
     */
    void assertPostgresConnection(Connection conn);

    /**
     * Wraps the test for an object state error.
     * <p>
     * The name of the method is view oriented but the concept of 'object state error' is a semi-logical partition of
     * errors in the Postgres specific world.
     * </p>
     *
     * @param exception
     *            the SQL exception to test
     * @return <code>true</code> if the error is of a given class of standard errors, <code>false</code> otherwise
     */
    boolean isObjectStateError(SQLException exception);

    /**
     * Test for a read only error
     *
     * @param exception
     *            the SQL exception to test
     * @return <code>true</code> if the error is a read only error, <code>false</code> otherwise
     */
    boolean isReadOnlyError(SQLException exception);

    /**
     * Test for a duplicate key error
     *
     * @param exception
     *            the SQL exception to test
     * @return <code>true</code> if the error is a duplicate key error, <code>false</code> otherwise
     */
    boolean isDuplicateKeyError(SQLException exception);

    /**
     * Extracts the actual input stream from a Postgres connection.
     *
     * @param conn
     *            the connection from which to extract the input stream.
     * @return the input stream
     * @throws SQLException
     *             failed extracting the input stream
     */
    VisibleBufferedInputStream getPostgresInputStream(Connection conn) throws SQLException;

}
