package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/** An implementation of {@link DatabaseApi} that handles transactions with PostgreSQL. */
public class PostgresDatabaseApiAdapter implements DatabaseApi {

    private final AnnotatedConnection mAnnotatedConnection;

    /**
     * Not final because close nulls it; the methods below then fail on a null connection.
     */
    private Connection mConnection;

    private final JdbcHelper mHelper;

    /**
     * Creates the API object.
     *
     * @param connection
     *            the connection
     * @param helperFactory
     *            the {@link JdbcHelper} factory
     */
    public PostgresDatabaseApiAdapter(AnnotatedConnection connection, JdbcHelperFactory helperFactory) {
        mAnnotatedConnection = Preconditions.checkNotNull(connection);
        mConnection = Preconditions.checkNotNull(connection.getConnection());
        // The helper shares this same connection, so its statements take part in this adapter's
        // transactions.
        mHelper = helperFactory.newHelper(connection.getConnection());
    }

    @Override
    public final void beginTransaction(String name) throws SQLException {
        // A transaction is opened explicitly, then auto-commit is switched off so the driver does
        // not commit each statement.
        mConnection.createStatement().executeUpdate("BEGIN WORK");
        mConnection.setAutoCommit(false);
    }

    @Override
    public final void commit() throws SQLException {
        // Auto-commit is restored only after a successful commit; if commit throws, the connection
        // stays in manual mode.
        mConnection.commit();
        mConnection.setAutoCommit(true);

    }

    @Override
    public final void rollback() throws SQLException {
        // As with commit, auto-commit is switched back on only if the rollback succeeds.
        mConnection.rollback();
        mConnection.setAutoCommit(true);
    }

    @Override
    public void prepare() throws SQLException {
        // Nothing to prepare
    }

    /**
     * Returns the underlying connection.
     *
     * @return the underlying connection
     */
    protected final Connection getConnection() {
        return mConnection;
    }

    /**
     * Nulls the current connection.
     */
    protected final void nullConnection() {
        mConnection = null;
    }

    /**
     * Returns the jdbc helper object associated with this implementation instance.
     *
     * @return the jdbc helper always non-null
     */
    protected final JdbcHelper getJdbcHelper() {
        return mHelper;
    }

    /**
     * Returns the annotated connection of this database implementation instance.
     *
     * @return the instance of the connection, always non-null
     */
    protected final AnnotatedConnection getAnnotatedConnection() {
        return mAnnotatedConnection;
    }

    @Override
    public final Timestamp now() throws SQLException {
        // Uses the database clock, not the local one; the statement and result set are not closed
        // here.
        Statement statement = mConnection.createStatement();
        ResultSet result = statement.executeQuery("select now()");
        // Assumes "select now()" always returns one row, so the return value of next is not
        // checked.
        result.next();
        return result.getTimestamp(1);
    }

}
