package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.common.utilities.lib.CommonStructures;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.time.Instant;

/**
 * This class handles the verbose JDBC API to retrieve values from {@link ResultSet}s. It wraps a
 * {@link ResultSetIterator} and lets you read typed values from the current row by column name,
 * e.g. {@code reader.getString("STRING_FIELD")} instead of
 * {@code reader.getResultSet().getString("STRING_FIELD")}.
 * <p>
 * {@code next()} returns {@code null} when there is no row, while {@code nextOrThrow()} throws an
 * {@link IllegalStateException} in that case.
 * <p>
 * If you need to return additional typed columns, subclass this using generic recursion so that
 * {@code next()} returns your subclass:
 * 
 * <pre>
 * <code>public class MyResultSetIterator extends ResultSetReader<MyResultSetIterator> {
 *   
 *   public MyResultSetIterator(ResultSet inner) {
 *     super(inner);
 *   }
 *   
 *   public MyResultSetIterator(ResultSetIterator inner) {
 *     super(inner);
 *   }
 *   
 *   public String getMyString() throws SQLException {
 *     return getResultSet().getString("MY_STRING");
 *   }
 * }
 *   </code>
 * </pre>
 */
public class ResultSetReader<T extends ResultSetReader<T>> {

  /**
   * Name of the element column in the result set that a JDBC Array exposes; getInstantList and
   * getScopedIdentifierList read each element through it.
   */
  private static final String VALUE_COLUMN = "value";

  private final ResultSetIterator mIterator;

  /**
   * @param resultSet a {@link ResultSet} to wrap into a new {@code ResultSetReader} object
   */
  public ResultSetReader(final ResultSet resultSet) {
    // Every reader made from a bare ResultSet is backed by a CompleteResultSetIterator, so row
    // advancing follows that iterator's rules.
    this(new CompleteResultSetIterator(resultSet));
  }

  /**
   * This constructor returns a reader from an existing iterator.
   * 
   * @param iter the iterator to create a new reader from, this may not be {@code null}
   */
  public ResultSetReader(final ResultSetIterator iter) {
    // A null iterator fails here at construction instead of on the first read.
    mIterator = Preconditions.checkNotNull(iter);
  }

  /**
   * @return true if the wrapped iterator has a row to read.
   * @throws SQLException if the wrapped ResultSet threw an exception
   */
  public final boolean hasNext() throws SQLException {
    return mIterator.hasNext();
  }

  /**
   * Returns this reader positioned on the next row, or {@code null} if there is no row. If you
   * don't want a {@code null} return value, use {@link #nextOrThrow()}
   * 
   * @return this reader or {@code null} if there is no row
   * @throws SQLException if the iterator threw an exception when trying to go to the next row.
   */
  @SuppressWarnings("unchecked")
  public final T next() throws SQLException {
    // The row is advanced inside the iterator's hasNext(), so this method returns the same reader
    // each time, already moved to the new row; hold no earlier result expecting it to keep its
    // row.
    if (mIterator.hasNext()) {
      // This unchecked cast holds only while subclasses follow the generic recursion pattern,
      // declaring themselves as T.
      return (T) this;
    }
    return null;
  }

  /**
   * Returns this reader positioned on the next row. If there is no row, this function will throw
   * a {@link IllegalStateException}
   * 
   * @return this reader, never {@code null}
   * @throws SQLException if the iterator threw an exception when trying to go to the next row.
   * @throws IllegalStateException if there is no row to read
   */
  @SuppressWarnings("unchecked")
  public final T nextOrThrow() throws SQLException {
    // Same advance-and-return as next(); only the empty case differs.
    if (mIterator.hasNext()) {
      return (T) this;
    }
    throw new IllegalStateException("No results to return but one was expected");
  }

  /**
   * @return the UUID object from column {@code columnLabel}. If there is no such column, it throws
   *         a {@link SQLException}. If the column exists and the value was {@code null}, it returns
   *         {@code null}
   */
  public final UUID getUuid(final String columnLabel) throws SQLException {
    // This relies on the driver returning a UUID object for the column; any other type fails here
    // with a ClassCastException.
    return (UUID) getResultSet().getObject(columnLabel);
  }

  /**
   * @return the instant represented by the time in UTC/GMT for column {@code columnLabel}
   */
  public final Instant getInstant(final String columnLabel) throws SQLException {
    return getInstant(getResultSet(), columnLabel);
  }

  private static Instant getInstant(final ResultSet resultSet, final String columnLabel)
      throws SQLException {
    // A SQL NULL comes back as a null Timestamp and is passed on as a null Instant.
    Timestamp t = resultSet.getTimestamp(columnLabel);
    if (t == null) {
      return null;
    }
    // the millis already include the fractional second, so strip it and add the full nanos back
    return Instant.ofEpochMillis(t.getTime() - t.getNanos() / 1000000).plusNanos(t.getNanos());
  }

  /**
   * @return the String from column {@code columnName}
   */
  public final String getString(final String columnName) throws SQLException {
    return getResultSet().getString(columnName);
  }

  /**
   * @return the raw byte array of the field in column {@code columnName}
   */
  public final byte[] getBytes(final String columnName) throws SQLException {
    return getResultSet().getBytes(columnName);
  }

  /**
   * @return the list of instants from the array in column {@code columnName} (a
   *         {@code TIMESTAMPTZ[]} column), or {@code null} if the column was {@code null}
   */
  public final List<Instant> getInstantList(final String columnName) throws SQLException {
    Array sqlArray = getResultSet().getArray(columnName);
    if (sqlArray == null) {
      return null;
    }
    // Each element row holds the array index in column 1 and the element in the VALUE_COLUMN
    // column; a null element gives a null entry in the list.
    ResultSet internalRs = sqlArray.getResultSet();
    List<Instant> result = Lists.newArrayList();
    while (internalRs.next()) {
      result.add(getInstant(internalRs, VALUE_COLUMN));
    }
    return result;
  }

  /**
   * @return an integer from column columnLabel, or {@code null} if the value was {@code null} in the
   *         database
   */
  public final Integer getInteger(final String columnLabel) throws SQLException {
    // getObject keeps SQL NULL as null, which getInt would turn into 0; a column the driver maps
    // to another type fails here with a ClassCastException.
    return (Integer) mIterator.getResultSet().getObject(columnLabel);
  }

  /**
   * @return a long integer from column columnLabel, or {@code null} if the value was {@code null} in
   *         the database
   */
  public final Long getLong(final String columnLabel) throws SQLException {
    // Same null-keeping read as getInteger; the cast needs the driver to return a Long, so an int4
    // column fails here.
    return (Long) mIterator.getResultSet().getObject(columnLabel);
  }

  /**
   * @return a boolean from column columnLabel, or {@code null} if the value was {@code null} in the
   *         database
   */
  public final Boolean getBoolean(final String columnLabel) throws SQLException {
    return (Boolean) mIterator.getResultSet().getObject(columnLabel);
  }

  /**
   * @return the ScopedIdentifier object corresponding to the array located within
   *         {@code columnName}, or {@code null} if the column was null in the database
   */
  public final CommonStructures.ScopedIdentifier getScopedIdentifier(final String columnName)
      throws SQLException {
    return getScopedIdentifier(getResultSet(), columnName);
  }

  /**
   * Reads a text array column of at least two elements into a ScopedIdentifier.
   */
  private CommonStructures.ScopedIdentifier getScopedIdentifier(final ResultSet resultSet,
                                                                final String columnName)
      throws SQLException {
    Array scopedIdArray = resultSet.getArray(columnName);
    if (scopedIdArray == null) {
      return null;
    }
    // The cast needs a text array; an array of any other element type fails here with a
    // ClassCastException.
    String[] stringArray = (String[]) scopedIdArray.getArray();
    // The first two elements fill the two fixed parts, so fewer than two cannot be read; any
    // further elements are passed on as the rest, e.g. {a,b,c,d} gives a, b and [c,d].
    if (stringArray.length < 2) {
      String msg = String.format(
          "Invalid ScopedIdentifier found in column %s: %s",
          columnName,
          Arrays.asList(stringArray));
      throw new SQLException(msg);
    }
    return CommonStructures.ScopedIdentifier.of(
        stringArray[0],
        stringArray[1],
        Arrays.copyOfRange(stringArray, 2, stringArray.length));
  }

  public final List<CommonStructures.ScopedIdentifier> getScopedIdentifierList(final String columnName)
      throws SQLException {
    Array sqlArray = getResultSet().getArray(columnName);
    if (sqlArray == null) {
      return null;
    }
    ResultSet internalRs = sqlArray.getResultSet();
    List<CommonStructures.ScopedIdentifier> result = Lists.newArrayList();
    while (internalRs.next()) {
      // A null element in the outer array has no inner array, so getScopedIdentifier adds a null
      // entry for it.
      result.add(getScopedIdentifier(internalRs, VALUE_COLUMN));
    }
    return result;
  }

  /**
   * Reads the SQL array in column {@code columnLabel} as a List; see {@link #asList(Array)}.
   * 
   * @param columnLabel the name of the column in the database
   */
  public final <A> List<A> asList(final String columnLabel) throws SQLException {
    return asList((Array) mIterator.getResultSet().getObject(columnLabel));
  }

  /**
   * This method converts an SQL Array object into a Java List.
   * <p>
   * Note: the elements are cast without checking, since the ResultSet returns elements of the
   * array as {@link Object}s. Be very careful if the database returns a {@code null} value inside
   * one of the arrays. There is <b>NO WARNING</b> if there are {@code null} values inside the array
   * 
   * @param sqlArray the SQL Java wrapper around an SQL array type
   * @return the list, or {@code null} if {@code sqlArray} is {@code null}
   */
  public final <A> List<A> asList(final Array sqlArray) throws SQLException {
    if (sqlArray == null) {
      return null;
    }
    ResultSet internalRs = sqlArray.getResultSet();
    // Moving to the last row gives the element count without a second query; false means the array
    // is empty.
    if (!internalRs.last()) {
      return Lists.newArrayList();
    }
    @SuppressWarnings("unchecked")
    A[] castArray = (A[]) new Object[internalRs.getRow()];
    List<A> list = Lists.newArrayList(castArray);
    // The cursor has to be moved back before the first row, or the loop below would start past the
    // last row and read nothing.
    internalRs.beforeFirst();
    while (internalRs.next()) {
      // the first column is the array index
      int index = internalRs.getInt(1);
      // do a unchecked cast here
      // if this is desired to be strong types, the user must do their own checkCast in the stream
      // of this
      @SuppressWarnings("unchecked")
      A castValue = (A) internalRs.getObject(2);
      // this is done since array indexes start at 1
      list.set(index - 1, castValue);
    }
    return list;
  }

  /**
   * Reads the long value in column {@code columnLabel}, throwing an exception if the database set
   * the column to {@code null}
   * 
   * @param columnLabel the label of the column which contains a long value
   * @return the long representation of column {@code columnLabel}
   * @throws IllegalStateException if the column contained a {@code null} value
   */
  public final long getLongOrThrow(final String columnLabel) throws SQLException {
    ResultSet resultSet = getResultSet();
    // getLong gives 0 for SQL NULL, so wasNull() has to be checked right after the read to tell
    // NULL from a stored 0.
    long longValue = resultSet.getLong(columnLabel);
    if (resultSet.wasNull()) {
      throw new IllegalStateException("The value for column [" + columnLabel + "]"
          + " was null when expecting a long");
    }
    return longValue;
  }

  /**
   * Reads the int value in column {@code columnLabel}, throwing an exception if the database set
   * the column to {@code null}
   * 
   * @param columnLabel the label of the column which contains a int value
   * @return the int representation of column {@code columnLabel}
   * @throws IllegalStateException if the column contained a {@code null} value
   */
  public final int getIntOrThrow(final String columnLabel) throws SQLException {
    ResultSet resultSet = getResultSet();
    // Same NULL-against-0 check as getLongOrThrow; wasNull() refers only to the most recent read.
    int intValue = resultSet.getInt(columnLabel);
    if (resultSet.wasNull()) {
      throw new IllegalStateException("The value for column [" + columnLabel + "]"
          + " was null when expecting an int");
    }
    return intValue;
  }

  /**
   * @return the wrapped {@link ResultSet} object. Use this within the subclass to implement
   *         versions specific to your data structures
   */
  protected final ResultSet getResultSet() {
    return mIterator.getResultSet();
  }
}
