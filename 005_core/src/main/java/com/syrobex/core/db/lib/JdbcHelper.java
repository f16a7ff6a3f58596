package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.common.utilities.lib.CommonStructures.ScopedIdentifier;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.time.Instant;

/**
 * Helper object for making common JDBC operations easier and less repetitive.
 */
public class JdbcHelper {

    /**
     * These type names are passed as-is to Connection.createArrayOf, so they must be names the
     * database recognizes; "bigint" is the SQL name behind the long arrays.
     */
    private static final String TYPE_UUID = "uuid";
    private static final String TYPE_VARCHAR = "varchar";
    private static final String TYPE_INTEGER = "integer";
    private static final String TYPE_LONG = "bigint";
    private static final String TYPE_BOOLEAN = "boolean";
    private static final String TYPE_TIMESTAMP = "timestamp";

    /**
     * Owned by the caller; this helper prepares and creates statements on it but never closes it.
     */
    private final Connection mConnection;
    private final EventRecorder mEventRecorder;

    /**
     * Creates the helper with the connection to use.
     *
     * @param connection
     *            a database connection, may not be <code>null</code>
     */
    @AssistedInject
    JdbcHelper(@Assisted Connection connection, EventRecorderFactory recorderFactory) {
        mConnection = connection;
        // The recorder is keyed on the runtime class, so a subclass logs under its own name.
        mEventRecorder = recorderFactory.newEventRecorder(getClass());
    }

    /**
     * Creates a JDBC array of the specified type and with the specified data.
     *
     * @param type
     *            the type of the data to be put in the array
     * @param values
     *            the values to insert
     * @return the new <code>java.sql.Array</code> object
     * @throws SQLException
     *             failed to create the array
     */
    private Array newArray(String type, Object[] values) throws SQLException {
        // All typed array builders funnel through here; an empty values array yields an empty SQL
        // array rather than null.
        return mConnection.createArrayOf(type, values);
    }

    /**
     * Makes an integer array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the collection of integers
     * @return an array of SQL integers, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newIntArray(Collection<Integer> values) throws SQLException {
        // A null element in the collection is passed through to the driver as a SQL NULL array
        // element.
        return newIntArray(values.toArray(new Integer[0]));
    }

    /**
     * Makes an integer array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the integers
     * @return an array of SQL integers, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newIntArray(Integer... values) throws SQLException {
        return newArray(TYPE_INTEGER, values);
    }

    /**
     * Makes a long array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the collection of longs
     * @return an array of SQL longs, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newLongArray(Collection<Long> values) throws SQLException {
        return newLongArray(values.toArray(new Long[0]));
    }

    /**
     * Makes a long array that can be used with and inserted into a prepared statement
     *
     * @param values
     *            the longs
     * @return an array of SQL longs, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newLongArray(Long... values) throws SQLException {
        return newArray(TYPE_LONG, values);
    }

    /**
     * Makes a boolean array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the collection of boolean
     * @return an array of SQl boolean, never <code>null</code>
     * @throws SQLException
     */
    public Array newBoolArray(Collection<Boolean> values) throws SQLException {
        return newBoolArray(values.toArray(new Boolean[0]));
    }

    /**
     * Makes a boolean array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the booleans
     * @return an array of SQl boolean, never <code>null</code>
     * @throws SQLException
     */
    public Array newBoolArray(Boolean... values) throws SQLException {
        return newArray(TYPE_BOOLEAN, values);
    }

    /**
     * Makes a string array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the collection of strings
     * @return an array of SQL strings (VARCHARs), never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newStringArray(Collection<String> values) throws SQLException {
        return newStringArray(values.toArray(new String[0]));
    }

    /**
     * Makes a string array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the strings
     * @return an array of SQL strings (VARCHARs), never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newStringArray(String... values) throws SQLException {
        return newArray(TYPE_VARCHAR, values);
    }

    /**
     * Makes a 2D string array that can be used with and inserted into a prepared statement.
     *
     * @see Connection#createArrayOf(String, Object[])
     *
     * @param array
     *            the 2D string array
     * @return an array of SQL strings (VARCHARs), never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array new2DStringArray(String[][] array) throws SQLException {
        // The outer array holds the rows; the driver builds a multi-dimensional varchar array from
        // it, so rows of unequal length may be rejected.
        return newArray(TYPE_VARCHAR, array);
    }

    /**
     * Makes a UUID array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the collection of UUIDs
     * @return an array of SQL UUIDs, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newUuidArray(Collection<UUID> values) throws SQLException {
        return newUuidArray(values.toArray(new UUID[0]));
    }

    /**
     * Makes a UUID array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the UUIDs
     * @return an array of SQL UUIDs, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newUuidArray(UUID... values) throws SQLException {
        return newArray(TYPE_UUID, values);
    }

    /**
     * Makes a Timestamp array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the collection of times to use
     * @return an array of Timestamps, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newTimestampArray(Collection<Instant> values) throws SQLException {
        return newTimestampArray(values.toArray(new Instant[0]));
    }

    /**
     * Makes a Timestamp array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the times to use
     * @return an array of Timestamps, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newTimestampArray(Instant... values) throws SQLException {
        // Each Instant is converted one by one so sub-millisecond precision is kept; a null
        // element would fail in createTimestamp.
        Timestamp[] timestamps = new Timestamp[values.length];
        for (int i = 0; i < values.length; ++i) {
            timestamps[i] = createTimestamp(values[i]);
        }
        return newArray(TYPE_TIMESTAMP, timestamps);
    }

    /**
     * Makes an object array that can be used with and inserted into a prepared statement.
     *
     * @param values
     *            the collection to use
     * @return an SQL array of the collection's objects, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     *
     * @see #newObjectArray(String, Collection)
     */
    public Array newObjectArray(Collection<?> values) throws SQLException {
        /*
         * Using VARCHAR as the default is potentially problematic because stuff will just get SQL 'toString'ed, which will
         * result in a potential type mismatch if the values are not strings. That being said, PostgreSQL actually DOES
         * coerce some types into VARCHAR automatically in certain instances, and thus using VARCHAR in that particular case
         * actually works fine.
         */
        return newObjectArray(TYPE_VARCHAR, values);
    }

    /**
     * Makes an object array of the specified type that can be used with and inserted into a prepared statement.
     *
     * @param type
     *            the type of the objects in the collection
     * @param values
     *            the collection to use
     * @return an SQL array of the collection's objects, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newObjectArray(String type, Collection<?> values) throws SQLException {
        // Collection.toArray keeps iteration order, which becomes the SQL array order.
        return newObjectArray(type, values.toArray());
    }

    /**
     * Makes an object array of the specified type that can be used with and inserted into a prepared statement.
     *
     * @param type
     *            the type of the objects in the collection
     * @param values
     *            the objects to use
     * @return an SQL array of the collection's objects, never <code>null</code>
     * @throws SQLException
     *             failed to build the array
     */
    public Array newObjectArray(String type, Object... values) throws SQLException {
        return newArray(type, values);
    }

    /**
     * Generate a 2D array of ScopedIdentifiers
     * <p>
     * This method allows converting an array of <code>ScopedIdentifier</code>s for use in prepared statements. The return
     * will be a 2-dimensional array of strings where each row represents one scoped identifier: its scope followed by
     * its values.
     * </p>
     *
     * Example sql query: select * from table where document_id = scoped_id[1][0]::uuid order by
     * import_properties_json->scoped_id[2][1] asc
     *
     * @param scopedIds
     *            the collection of the scoped identifiers
     * @return a 2D array of String, never <code>null</code>
     * @throws SQLException
     *             thrown if unable to build the array
     */
    public Array newScopedIdentifierArray(Collection<ScopedIdentifier> scopedIds) throws SQLException {
        // The collection is checked for equal value counts before any row is built, so a mismatch
        // fails with IllegalArgumentException before touching the database.
        return new2DStringArray(buildScopedIdentifierFromList(scopedIds));
    }

    /**
     * Returns null when the identifier has no scope or no values; StatementSetter then binds that
     * null through setArray.
     */
    private Array convertScopedIdenditfierToArray(ScopedIdentifier scopedId) throws SQLException {
        String[] stringArray = buildScopedIdentifier(scopedId);
        return (stringArray != null) ? newStringArray(stringArray) : null;
    }

    /* Builds the scope followed by the values as an array of strings, or null if the scope or the values are empty. */
    private String[] buildScopedIdentifier(ScopedIdentifier scopedId) {
        // Null and empty scope are treated alike.
        if (Strings.isNullOrEmpty(scopedId.getScope())) {
            return null;
        }

        if (scopedId.getValuesList().isEmpty()) {
            return null;
        }

        // The scope always comes first, so for scope "a" with values "x","y" the row is
        // {"a","x","y"}, and SQL index 1 is the scope.
        List<String> strings = ImmutableList.<String> builder()
                .add(scopedId.getScope())
                .addAll(scopedId.getValuesList())
                .build();
        // Sizing the target array exactly makes toArray fill it in place instead of allocating
        // another.
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * A row can be null when its identifier has an empty scope or no values, leaving a null entry
     * in the outer array.
     */
    private String[][] buildScopedIdentifierFromList(Collection<ScopedIdentifier> scopedIds) {
        // All scopedIds must have the same number of values since it is not valid database array
        verifySameNumberOfValuesForAllScopedIds(scopedIds);

        // NOTE: this allows us to reuse the same method used internally for handling single
        //       scopedId, by creating a 2 dimentional array where each element is an array
        //       that represents the scoped identifier.
        String[][] stringArray = new String[scopedIds.size()][];

        // The index follows the collection's iteration order, so rows appear in the same order as
        // the input.
        int i = 0;
        for (ScopedIdentifier scopedId : scopedIds) {
            stringArray[i++] = buildScopedIdentifier(scopedId);
        }
        return stringArray;
    }

    /**
     * Compares only value counts; an empty scope that nulls a row is not detected here.
     */
    private void verifySameNumberOfValuesForAllScopedIds(Collection<ScopedIdentifier> scopedIds) {
        // An empty collection passes and produces an empty 2D array.
        if (scopedIds.isEmpty()) {
            return;
        }

        Iterator<ScopedIdentifier> iter = scopedIds.iterator();
        // The first element sets the expected count; every later one must match it.
        int firstScopedIdValueCount = iter.next().getValuesCount();
        while (iter.hasNext()) {
            ScopedIdentifier identifier = iter.next();
            int currentValueCount = identifier.getValuesCount();
            if (currentValueCount != firstScopedIdValueCount) {
                throw new IllegalArgumentException("All scoped identifiers must have the same number of values.");
            }
        }
    }

    /**
     * Generates a string with the specified number of prepared statement place holder strings separated by a comma (and a
     * space).
     * <p>
     * This is meant to be used when passing multiple values inside an array operator (ie. 'ANY') in a query.
     * </p>
     *
     * @param nbTimes
     *            the number of times the place holder must be repeated
     * @return a string with the specified number of prepared statement place holder strings separated by a comma (and a
     *         space)
     */
    public String repeatPreparedStatementPlaceHolder(int nbTimes) {
        // Zero or negative counts are rejected because "ANY ()" with no placeholder would be
        // invalid SQL.
        if (nbTimes < 1) {
            throw new IllegalArgumentException("The prepared statement place holder must be repeated1 time or more. "
                    + "Was asked to repeat " + nbTimes + " time(s).");
        }

        // Starting with one "?" and adding ", ?" for the rest gives, for 3, the string "?, ?, ?".
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < nbTimes; ++i) {
            sb.append(", ?");
        }
        return sb.toString();
    }

    private static Timestamp createTimestamp(Instant instant) {
        // Milliseconds within the second are subtracted first because setNanos replaces the whole
        // fractional second; e.g. 1500 ms with 500000000 nanos gives base 1000 ms, then nanos
        // restore .5 s.
        Timestamp t = new Timestamp(instant.toEpochMillisLong() - instant.getNanoOfSecond() / 1000000);
        // Sets the full nanosecond fraction so precision below a millisecond is kept.
        t.setNanos(instant.getNanoOfSecond());
        return t;
    }

    private static Timestamp createTimestamp(Date date) {
        return new Timestamp(date.getTime());
    }

    /**
     * Creates a statement setter for the given prepared statement, starting from index 1.
     *
     * @param statement
     *            a non-null prepared statement
     * @return the statement setter
     */
    public StatementSetter forStatement(PreparedStatement statement) {
        // The statement is used as-is; the caller keeps ownership and must close it.
        return new StatementSetter(statement, this);
    }

    /**
     * Prepares the given SQL and creates a statement setter for it, starting from index 1.
     *
     * @param statement
     *            the SQL statement to prepare
     * @return the statement setter
     * @throws SQLException
     *             failed preparing the statement
     */
    public StatementSetter forStatement(String statement) throws SQLException {
        // The prepared statement is created here but closing it is left to the caller, through
        // get().
        return new StatementSetter(mConnection.prepareStatement(statement), this);
    }

    /**
     * A class designed to reduce the repetition needed to set the value of a
     * {@linkplain PreparedStatement prepared statement}.
     * <p>
     * Each call to set a value automatically increments the parameter index to the next value.
     */
    public static class StatementSetter {

        /**
         * Parameters are bound in call order; the index is shared by all set overloads.
         */
        private final PreparedStatement mStatement;

        private final JdbcHelper mHelper;

        /**
         * JDBC parameter indexes are 1-based, so this is always at least 1.
         */
        private int mParamIndex;

        /**
         * Creates a new statement setter for the given statement and starting from index 1.
         *
         * @param statement
         *            a non-null prepared statement
         * @param helper
         *            a non-null jdbc helper
         */
        public StatementSetter(PreparedStatement statement, JdbcHelper helper) {
            // Delegates so all construction paths go through the same null and index checks.
            this(statement, 1, helper);
        }

        /**
         * Creates a new statement setter for the given statement starting from the specified index.
         *
         * @param statement
         *            a non-null prepared statement
         * @param initialParamIndex
         *            a strictly positive integer
         * @param helper
         *            a non-null jdbc helper
         */
        public StatementSetter(PreparedStatement statement, int initialParamIndex, JdbcHelper helper) {
            mStatement = Preconditions.checkNotNull(statement);
            Preconditions.checkArgument(initialParamIndex > 0);
            mParamIndex = initialParamIndex;
            mHelper = Preconditions.checkNotNull(helper);
        }

        /**
         * Sets the given parameter values and increments the index accordingly.
         *
         * @param args
         *            the parameters to set on the statement
         * @return this object, for chaining purposes
         * @throws SQLException
         *             failed accessing the databse
         */
        public StatementSetter set(Object... args) throws SQLException {
            // Each argument takes exactly one index, including nulls, so the argument count must
            // match the placeholders in use.
            for (Object arg : args) {
                if (arg == null) {
                    // Types.NULL lets the driver infer the column type; typed columns may still
                    // need a cast in the SQL.
                    mStatement.setNull(mParamIndex, Types.NULL);
                } else if (arg instanceof String) {
                    mStatement.setString(mParamIndex, (String) arg);
                } else if (arg instanceof Integer) {
                    mStatement.setInt(mParamIndex, (Integer) arg);
                } else if (arg instanceof BigInteger) {
                    // BigInteger has no direct setter, so it is bound as a BigDecimal with scale
                    // 0.
                    mStatement.setBigDecimal(mParamIndex, new BigDecimal((BigInteger) arg));
                } else if (arg instanceof BigDecimal) {
                    mStatement.setBigDecimal(mParamIndex, (BigDecimal) arg);
                } else if (arg instanceof Long) {
                    mStatement.setLong(mParamIndex, (Long) arg);
                } else if (arg instanceof Float) {
                    mStatement.setFloat(mParamIndex, (Float) arg);
                } else if (arg instanceof Double) {
                    mStatement.setDouble(mParamIndex, (Double) arg);
                } else if (arg instanceof Short) {
                    mStatement.setShort(mParamIndex, (Short) arg);
                } else if (arg instanceof Instant) {
                    // Instant is converted with nanosecond precision, while Date below keeps only
                    // milliseconds.
                    mStatement.setTimestamp(mParamIndex, createTimestamp((Instant) arg));
                } else if (arg instanceof Date) {
                    mStatement.setTimestamp(mParamIndex, createTimestamp((Date) arg));
                } else if (arg instanceof UUID) {
                    // Passed as an object so the driver can map it to the native uuid type.
                    mStatement.setObject(mParamIndex, arg);
                } else if (arg instanceof ScopedIdentifier) {
                    // A scoped identifier with no scope or values binds null through setArray.
                    mStatement.setArray(mParamIndex, mHelper.convertScopedIdenditfierToArray((ScopedIdentifier) arg));
                } else if (arg instanceof byte[]) {
                    mStatement.setBytes(mParamIndex, (byte[]) arg);
                } else if (arg instanceof java.sql.Array) {
                    mStatement.setArray(mParamIndex, (java.sql.Array) arg);
                } else {
                    mStatement.setObject(mParamIndex, arg);
                }
                // The index advances after every argument, even when the bound value is null.
                ++mParamIndex;
            }
            return this;
        }

        /**
         * Sets the given boolean parameter value and increments the index.
         *
         * @param arg
         *            the value to set
         * @return this object, for chaining purposes
         * @throws SQLException
         *             failed accessing the databse
         * @see PreparedStatement#setBoolean(int, boolean)
         */
        public StatementSetter set(boolean arg) throws SQLException {
            // Primitive overload; boxed Booleans passed through set(Object...) instead fall
            // through to setObject.
            mStatement.setBoolean(mParamIndex, arg);
            ++mParamIndex;
            return this;
        }

        /**
         * Sets the given integer parameter value and increments the index.
         * <p>
         * NOTE: Because integer could map to the various scalar types (or even be a pure object), using this method could
         * be inappropriate. Be sure to evaluate the situation carefully before choosing to use this instead of the more
         * generic and safer {@link #set(Object...)} method.
         * </p>
         *
         * @param arg
         *            the value to set
         * @return this object, for chaining purposes
         * @throws SQLException
         *             failed accessing the databse
         * @see PreparedStatement#setInt(int, int)
         */
        public StatementSetter set(int arg) throws SQLException {
            mStatement.setInt(mParamIndex, arg);
            ++mParamIndex;
            return this;
        }

        /**
         * Sets the given long parameter value and increments the index.
         * <p>
         * NOTE: Because long could map to the various scalar types (or even be a pure object), using this method could be
         * inappropriate. Be sure to evaluate the situation carefully before choosing to use this instead of the more
         * generic and safer {@link #set(Object...)} method.
         * </p>
         *
         * @param arg
         *            the value to set
         * @return this object, for chaining purposes
         * @throws SQLException
         *             failed accessing the databse
         * @see PreparedStatement#setLong(int, long)
         */
        public StatementSetter set(long arg) throws SQLException {
            mStatement.setLong(mParamIndex, arg);
            ++mParamIndex;
            return this;
        }

        /**
         * Sets the given float parameter value and increments the index.
         * <p>
         * NOTE: Because float could map to the various scalar types (or even be a pure object), using this method could be
         * inappropriate. Be sure to evaluate the situation carefully before choosing to use this instead of the more
         * generic and safer {@link #set(Object...)} method.
         * </p>
         *
         * @param arg
         *            the value to set
         * @return this object, for chaining purposes
         * @throws SQLException
         *             failed accessing the databse
         * @see PreparedStatement#setFloat(int, float)
         */
        public StatementSetter set(float arg) throws SQLException {
            mStatement.setFloat(mParamIndex, arg);
            ++mParamIndex;
            return this;
        }

        /**
         * Sets the given double parameter value and increments the index
         * <p>
         * NOTE: Because double could map to the various scalar types (or even be a pure object), using this method could be
         * inappropriate. Be sure to evaluate the situation carefully before choosing to use this instead of the more
         * generic and safer {@link #set(Object...)} method.
         * </p>
         *
         * @param arg
         *            the value to set
         * @return this object, for chaining purposes
         * @throws SQLException
         *             failed accessing the databse
         * @see PreparedStatement#setDouble(int, double)
         */
        public StatementSetter set(double arg) throws SQLException {
            mStatement.setDouble(mParamIndex, arg);
            ++mParamIndex;
            return this;
        }

        /**
         * Returns the prepared statement being used this the setter.
         *
         * @return the prepared statement being used this the setter, never <code>null</code>
         */
        public PreparedStatement get() {
            return mStatement;
        }
    }

    /**
     * Executes the statement as a query and returns the result set.
     *
     * @param statement
     *            the prepared statement
     * @return the query results
     * @throws SQLException
     *             failed executing the query
     */
    public ResultSet query(PreparedStatement statement) throws SQLException {
        // The result is fetched from the statement after warnings are handled, so warnings raised
        // by the query are logged before rows are read.
        statement.executeQuery();
        handleWarnings(statement);
        return statement.getResultSet();
    }

    /**
     * Executes the SQL as a query and returns the result set.
     *
     * @param statement
     *            the statement
     * @return the query results
     * @throws SQLException
     *             failed executing the query
     */
    public ResultSet query(String statement) throws SQLException {
        // The statement prepared here stays open as long as the returned result set is used; it
        // is closed when that result set is closed, or right away if the query fails.
        PreparedStatement prepared = mConnection.prepareStatement(statement);
        boolean success = false;
        try {
            prepared.closeOnCompletion();
            ResultSet resultSet = query(prepared);
            success = true;
            return resultSet;
        } finally {
            if (!success) {
                prepared.close();
            }
        }
    }

    /**
     * Executes the statement as an update.
     *
     * @param statement
     *            the preparedStatement
     * @return the row count for DML statements; 0 for SQL statements that return nothing
     * @throws SQLException
     *             failed executing the update
     */
    public int execute(PreparedStatement statement) throws SQLException {
        // Warnings are logged after execution but do not change the returned count.
        int rowCount = statement.executeUpdate();
        handleWarnings(statement);
        return rowCount;
    }

    /**
     * Submits a batch of commands to the database for execution.
     *
     * @param statement
     *            a statement to be added to the batch
     * @return an array of update counts containing one element for each command in the batch.
     * @throws SQLException
     *             failed executing the update
     */
    public int[] executeBatch(PreparedStatement statement) throws SQLException {
        int[] rowCount = statement.executeBatch();
        handleWarnings(statement);
        return rowCount;
    }

    /**
     * Executes the SQL as an update.
     *
     * @param sql
     *            the SQL statement
     * @throws SQLException
     *             failed executing the update
     */
    public void execute(String sql) throws SQLException {
        // This statement is closed here once it has executed.
        Statement statement = mConnection.createStatement();
        try {
            statement.execute(sql);
            handleWarnings(statement);
        } finally {
            statement.close();
        }
    }

    /**
     * Retrieves the warnings of the given statement (if they exist) and journalize the warnings.
     * <p>
     * After the warnings are journalized, they will be cleared.
     * </p>
     *
     * @param statement
     *            the statement from which to retrieve the warnings
     */
    private void handleWarnings(Statement statement) {
        SQLWarning sqlWarnings;
        try {
            // Retrieval failure is logged and swallowed so a warning problem never fails the query
            // itself.
            sqlWarnings = statement.getWarnings();
        } catch (SQLException e) {
            mEventRecorder.error("8902c9fe-8d19-4728-a978-2399383b01e2",
                                 e,
                                 "SQL warnings were encountered, but failed to retrieve them");
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (sqlWarnings != null) {
            // Walks the whole warning chain so that every warning goes into a single log event.
            while (sqlWarnings != null) {
                sb.append(warningToString(sqlWarnings) + "\n");
                sqlWarnings = sqlWarnings.getNextWarning();
            }
            // One warning event is logged per statement, however many warnings the chain holds.
            mEventRecorder.warn("d58600a8-a56a-4803-b160-4899c0ca9296",
                                "At least one SQL warning was encountered during the query:\n{1}",
                                mEventRecorder.newArgument(InfrastructureDomain.sqlWarning, sb.toString()));
            try {
                // Clearing stops the same warnings from being logged again when the statement is
                // reused.
                statement.clearWarnings();
            } catch (SQLException e) {
                mEventRecorder.error("b3df3095-5d6c-448b-9c01-34de5e8512cd", e, "Failed to clear reported SQL warnings");
            }
        }
    }

    /**
     * Converts a SQLWarning object to a readable string
     *
     * @param warning
     *            the SQLWarning to convert
     * @return a string representation of the SQLWarning
     */
    private String warningToString(SQLWarning warning) {
        // A null message or SQLState prints as "null" inside the quotes.
        return new StringBuilder().append("WARNING: Error code: '")
                .append(warning.getErrorCode()).append("'; ")
                .append("Message: '").append(warning.getMessage()).append("'; ")
                .append("SQLState: '").append(warning.getSQLState()).append("'")
                .toString();
    }
}
