/*
 * Reads and writes the schema_version migration log of one PostgreSQL schema, and runs catalog
 * lookups and DDL through the inherited JDBC helper. Statements that name the schema get it
 * spliced in by the interpolator at the {0} placeholder, while lookup values are bound as
 * prepared-statement parameters. getCurrentVersion checks that the namespace exists, then takes
 * the first row of getVersionRecords, and isUpdateNeeded builds on that result. startMigration
 * inserts a row keyed by major and minor version, and endMigration stamps every row with that same
 * pair.
 */
package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.common.utilities.lib.ResourceInterpolator;
import com.syrobex.common.utilities.lib.ResourceVersion;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.time.Instant;

public class SchemaAdministrationAdapter extends PostgresDatabaseApiAdapter
    implements
      SchemaAdministrationApi {

  /**
   * The schema name is bound as a parameter against pg_namespace, so this lookup works even when
   * the schema itself is missing.
   */
  private static final String SELECT_NAMESPACE =
      "select nspname from pg_namespace where nspname = ?";
  private static final String INSERT_MIGRATION_START =
      "insert into {0}.schema_version ( major_version, minor_version, migration_start ) "
          + "values ( ?, ?, now() )";
  private static final String UPDATE_MIGRATION_END =
      "update {0}.schema_version set migration_end = now() "
          + "where ( major_version = ? and minor_version = ? )";
  /**
   * PostgreSQL sorts nulls first in descending order by default, so a row whose migration_end is
   * still null comes ahead of finished rows; otherwise the latest finished migration comes first.
   */
  private static final String SELECT_MIGRATIONS =
      "select major_version, minor_version, migration_start, migration_end "
          + "from {0}.schema_version order by migration_end desc";

  private static final String INDEX_QUERY =
      "select * from pg_catalog.pg_class i join pg_catalog.pg_index ix on i.oid = ix.indexrelid "
          + "join pg_namespace ns on i.relnamespace = ns.oid and ns.nspname = ? WHERE i.relname = ?";
  private static final String TABLE_QUERY =
      "select * from pg_tables where schemaname= ? and tablename= ? ";
  /**
   * Takes the CONCURRENTLY flag or an empty string, then the index name, then the index content;
   * the namespace is not part of it.
   */
  private static final String CREATE_INDEX_PATTERN = "CREATE INDEX {0} {1} on {2}";
  /**
   * Example: namespace app, table t, content id int and an empty extra give CREATE TABLE app.t (
   * id int ) ;
   */
  private static final String CREATE_TABLE_PATTERN = "CREATE TABLE {0}.{1} ( {2} ) {3};";
  private static final String CONCURRENTLY_FLAG = "CONCURRENTLY";
  private static final String COLUMN_QUERY =
      "select column_name from information_schema.columns "
          + "where table_schema = ? and table_name = ? and column_name = ?";
  private static final String SCHEMA_EXISTS_QUERY =
      "select schema_name from information_schema.schemata where schema_name = ?";

  private final Provider<ResourceInterpolator> mInterpolator;

  private final String mSchema;

  /**
   * Constructor for a SchemaAdministrationAdapter.
   * 
   * @param connection Connection object for the current Schema.
   * @param schema Database schema to perform administrative tasks on.
   * @param factory The {@link JdbcHelperFactory} to call on to create database helper objects.
   * @param interpolator The {@link ResourceInterpolator} used to format SQL statements.
   */
  @AssistedInject
  public SchemaAdministrationAdapter(
      @Assisted final AnnotatedConnection connection,
      @Assisted final String schema,
      final JdbcHelperFactory factory,
      final Provider<ResourceInterpolator> interpolator) {
    super(connection, factory);
    // A null or empty schema fails here with a NullPointerException, since every {0} statement
    // depends on it.
    mSchema = Preconditions.checkNotNull(Strings.emptyToNull(schema));
    mInterpolator = Preconditions.checkNotNull(interpolator);
  }

  @Override
  public final SchemaVersionRecord getCurrentVersion() throws SQLException {

    // check that the namespace exists before reading its schema_version table
    ResultSetReaders.NamespaceReader reader = new ResultSetReaders.NamespaceReader(
        getJdbcHelper()
            .query(
                getJdbcHelper()
                    .forStatement(SELECT_NAMESPACE)
                    .set((Object) mSchema).get()));
    // With no pg_namespace row the schema was never created, so returning here avoids querying a
    // schema_version table that cannot exist.
    if (!reader.hasNext()) {
      return null;
    }

    List<SchemaVersionRecord> records = getVersionRecords();

    // An empty schema_version table also means nothing has been installed yet.
    if (records.isEmpty()) {
      return null;
    }
    // This is the first row in migration_end descending order, which may be a migration that has
    // not ended.
    return records.get(0);
  }

  @Override
  public final List<SchemaVersionRecord> getVersionRecords() throws SQLException {
    // get all rows from the SCHEMA_VERSION table ordered by migration_end descending
    List<SchemaVersionRecord> versionRecord = Lists.newArrayList();
    ResultSetReaders.SchemaVersionReader reader =
        new ResultSetReaders.SchemaVersionReader(getJdbcHelper()
            .query(
                interpolator(SELECT_MIGRATIONS)
                    .set((Object) mSchema).format()));
    while (reader.hasNext()) {
      // migration_end is null while a migration has not ended
      Instant migrationEnd = reader.getMigrationEnd();
      // migration_start is converted without a null check, and SchemaVersionRecord also rejects a
      // null start, so a row without one ends the read with an exception.
      versionRecord.add(
          new SchemaVersionRecord(
              mSchema,
              reader.getMajorVersion(),
              reader.getMinorVersion(),
              reader.getMigrationStart().toInstant(),
              migrationEnd == null ? null : migrationEnd.toInstant()));
    }
    return versionRecord;
  }

  @Override
  public final void startMigration(final ResourceVersion version) throws SQLException {
    // The database's now() fills migration_start, and migration_end stays null until endMigration
    // runs for the same version.
    PreparedStatement statement = getJdbcHelper()
        .forStatement(interpolator(INSERT_MIGRATION_START)
            .set((Object) mSchema).format())
        .set(version.getMajorVersion())
        .set(version.getMinorVersion()).get();

    // now push the statement through
    getJdbcHelper().execute(statement);
  }

  @Override
  public final void endMigration(final ResourceVersion version) throws SQLException {
    // Every row with this major and minor version gets migration_end set to now(); if there is no
    // matching row, nothing changes.
    PreparedStatement statement = getJdbcHelper()
        .forStatement(interpolator(UPDATE_MIGRATION_END)
            .set((Object) mSchema).format())
        .set(version.getMajorVersion())
        .set(version.getMinorVersion()).get();

    // now push the statement through
    getJdbcHelper().execute(statement);
  }

  @Override
  public boolean isIndexExist(final String indexName, final String namespace) throws SQLException {
    ResultSet resultSet = getJdbcHelper()
        .query(getJdbcHelper().forStatement(INDEX_QUERY)
            .set(namespace, indexName)
            .get());
    // True when the catalog join returns at least one row for that index name in that namespace.
    return resultSet.next();
  }

  @Override
  public boolean isTableExist(final String tableName, final String namespace) throws SQLException {
    ResultSet resultSet = getJdbcHelper()
        .query(getJdbcHelper().forStatement(TABLE_QUERY)
            .set(namespace, tableName)
            .get());
    return resultSet.next();
  }

  @Override
  public void createIndex(final String indexName,
                          final String namespace,
                          final String indexContent,
                          final boolean isConcurrently)
    throws SQLException {

    // Returning early for an existing index keeps repeated calls from failing on a duplicate name.
    if (isIndexExist(indexName, namespace)) {
      return;
    }

    // Example: flag set, idx_a and t (c) give CREATE INDEX CONCURRENTLY idx_a on t (c); without
    // the flag that slot stays empty, leaving a double space.
    String statement = interpolator(CREATE_INDEX_PATTERN)
        .set(isConcurrently
            ? CONCURRENTLY_FLAG
            : "", indexName, indexContent)
        .format();
    // PostgreSQL refuses CREATE INDEX CONCURRENTLY inside a transaction block, so with the flag
    // set this fails if the connection has an open transaction.
    getJdbcHelper().execute(getJdbcHelper().forStatement(statement).get());

  }

  @Override
  public void createTable(final String tableName,
                          final String namespace,
                          final String tableContent,
                          final String extra)
    throws SQLException {
    String statement = interpolator(CREATE_TABLE_PATTERN)
        .set(namespace, tableName, tableContent, extra)
        .format();
    // Unlike createIndex, no existence check runs first, so an existing table makes this statement
    // fail.
    getJdbcHelper().execute(getJdbcHelper().forStatement(statement).get());
  }

  private ResourceInterpolator interpolator(final String pattern) {
    return mInterpolator.get().forResource(pattern);
  }

  @Override
  public void executeUpdateScript(final String sql) throws SQLException {
    // The whole script goes to the helper as one string, with no interpolation or parameter
    // binding.
    getJdbcHelper().execute(sql);
  }

  @Override
  public boolean isUpdateNeeded(final ResourceVersion version) throws SQLException {
    SchemaVersionRecord currentVersion = getCurrentVersion();
    // A missing schema or an empty schema_version table both count as needing the update.
    if (currentVersion == null) {
      return true;
    }

    // Otherwise an update is needed only when the stored version orders before the requested one,
    // so an equal or newer stored version gives false.
    return currentVersion.getVersion().compareTo(version) < 0;
  }

  @Override
  public boolean doesColumnExist(final String columnName,
                                 final String tableName,
                                 final String schemaName) throws SQLException {
    ResultSet resultSet = getJdbcHelper()
        .query(getJdbcHelper().forStatement(COLUMN_QUERY)
            .set(schemaName, tableName, columnName)
            .get());

    // The names are bound as parameters and compared with =, so they must match information_schema
    // exactly, including case.
    return resultSet.next();
  }

  @Override
  public boolean doesSchemaExist(final String schemaName) throws SQLException {
    ResultSet resultSet = getJdbcHelper()
        .query(getJdbcHelper().forStatement(SCHEMA_EXISTS_QUERY)
            .set((Object) schemaName)
            .get());

    // This checks any schema name passed in, not the adapter's own schema.
    return resultSet.next();
  }
}
