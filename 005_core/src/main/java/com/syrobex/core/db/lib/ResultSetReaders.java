package com.syrobex.core.db.lib;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.time.Instant;

/**
 * This class specifies some useful subtypes of {@link ResultSetReader}s
 */
public class ResultSetReaders {

  /**
   * This class exposes {@code GenericReader} as a concrete implementation of
   * {@link ResultSetReader} with a specific generic type.
   */
  public static class GenericReader extends ResultSetReader<GenericReader> {
    /**
     * Use this reader when no extra typed getters are needed.
     */
    public GenericReader(final ResultSet resultSet) {
      super(resultSet);
    }

    public GenericReader(final ResultSetIterator itr) {
      super(itr);
    }
  }

  /**
   * This class is used to create a type-safe reader around Postgres's {@code pg_namespace}
   * table
   */
  public static final class NamespaceReader extends ResultSetReader<NamespaceReader> {

    /**
     * Column name of pg_namespace as read by SELECT_NAMESPACE in SchemaAdministrationAdapter.
     */
    private static final String NSPNAME = "nspname";

    public NamespaceReader(final ResultSet resultSet) {
      super(resultSet);
    }

    /**
     * @return the associated namespace name
     */
    public String getNamespace() throws SQLException {
      return getResultSet().getString(NSPNAME);
    }
  }

  /**
   * This class defines a special implementation of the {@link ResultSetReader} using generic
   * recursion for rows of the {@code schema_version} table.
   */
  public static final class SchemaVersionReader extends ResultSetReader<SchemaVersionReader> {

    private static final String MAJOR_VERSION = "major_version";
    private static final String MINOR_VERSION = "minor_version";
    private static final String MIGRATION_START = "migration_start";
    private static final String MIGRATION_END = "migration_end";

    public SchemaVersionReader(final ResultSet resultSet) {
      super(resultSet);
    }

    /**
     * @return the {@code major_version} column as an integer
     */
    public int getMajorVersion() throws SQLException {
      // getInt turns SQL NULL into 0, so a NULL version looks like version 0.
      return getResultSet().getInt(MAJOR_VERSION);
    }

    /**
     * @return the {@code minor_version} column as an integer
     */
    public int getMinorVersion() throws SQLException {
      return getResultSet().getInt(MINOR_VERSION);
    }

    /**
     * @return the {@code migration_start} column as an {@link Instant} object
     */
    public Instant getMigrationStart() throws SQLException {
      return getInstant(MIGRATION_START);
    }

    /**
     * @return the {@code migration_end} column as an {@link Instant} object
     */
    public Instant getMigrationEnd() throws SQLException {
      // Null while the migration has not ended, because endMigration has not set it yet.
      return getInstant(MIGRATION_END);
    }
  }
}
