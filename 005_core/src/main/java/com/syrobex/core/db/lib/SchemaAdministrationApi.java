package com.syrobex.core.db.lib;

import com.syrobex.common.utilities.lib.ResourceVersion;

import java.sql.SQLException;
import java.util.List;

public interface SchemaAdministrationApi extends DatabaseApi {

  /**
   * Returns the version of the last migration performed on the schema namespace, or {@code null}
   * if the namespace doesn't exist.
   */
  SchemaVersionRecord getCurrentVersion() throws SQLException;

  /**
   * Adds a new row to {@code schema_version} for the specific migration. The row that will be added
   * will NOT have a value for {@code migration_end}.
   */
  void startMigration(ResourceVersion version) throws SQLException;

  /**
   * Sets the {@code migration_end} column for the specific version on this row to be NOW().
   */
  void endMigration(ResourceVersion version) throws SQLException;

  /**
   * Returns all of the {@code schema_version} rows.
   */
  List<SchemaVersionRecord> getVersionRecords() throws SQLException;

  /**
   * Returns true if the index with given indexName and given namespace(Schema name) exists in
   * database
   */
  boolean isIndexExist(String indexName, String namespace) throws SQLException;

  /**
   * Returns true if the table with given tableName and given namespace(Schema name) exists in
   * database
   */
  boolean isTableExist(String tableName, String namespace) throws SQLException;

  /**
   * Returns true if the column exists in the given table and schema.
   */
  boolean doesColumnExist(String columnName, String tableName, String schemaName)
    throws SQLException;

  /**
   * creates a index with given indexName unless it already exists in the given namespace(Schema
   * name). isConcurrently specifies whether the index is created CONCURRENTLY
   */
  void createIndex(String indexName, String namespace, String indexContent, boolean isConcurrently)
    throws SQLException;

  /**
   * creates a table with the given name and in the given namespace.
   */
  void createTable(String tableName, String namespace, String tableContent, final String extra)
    throws SQLException;

  /**
   * This executes the script on the database.
   */
  void executeUpdateScript(final String sql) throws SQLException;

  /**
   * Returns true if there is an update to the schema namespace that needs to be applied.
   */
  boolean isUpdateNeeded(ResourceVersion newVersion) throws SQLException;

  /**
   * Returns true if the schema exists.
   */
  boolean doesSchemaExist(String schemaName) throws SQLException;

  /**
   * Assisted-inject factory for creating {@link SchemaAdministrationApi} objects for a given
   * connection and schema.
   */
  interface AdministrationFactory {
    SchemaAdministrationApi newAdminApi(AnnotatedConnection conn, String schemaName);
  }
}
