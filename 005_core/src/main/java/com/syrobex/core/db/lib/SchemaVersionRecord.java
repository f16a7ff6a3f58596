package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.syrobex.common.utilities.lib.ResourceVersion;

import javax.time.Instant;

/**
 * This class defines a {@link SchemaVersionRecord} which contains the 
 * details of a {@code schema_version} row in the database.
 */
public class SchemaVersionRecord {
  
  private final String mNamespace;
  private final ResourceVersion mVersion;
  private final Instant mMigrationStart;
  private final Instant mMigrationEnd;
  
  /**
   * Constructor for a new SchemaVersionRecord.
   * 
   * @param namespace The namespace associated with this resource.
   * @param majorVersion The major version applied to the namespace.
   * @param minorVersion The minor version applied to the namespace.
   * @param migrationStart The time/date the migration started to the 
   *          current migration.
   * @param migrationEnd The time/date the migration ended for this migration.
   *          If the migration has not ended, this value will be <code>null</code>.
   */
  public SchemaVersionRecord(final String namespace, 
                             final int majorVersion,
                             final int minorVersion,
                             final Instant migrationStart,
                             final Instant migrationEnd) {
    // An empty namespace is rejected the same as null.
    mNamespace = Preconditions.checkNotNull(Strings.emptyToNull(namespace));
    mVersion = new ResourceVersion(majorVersion, minorVersion);
    // The start time is required; only the end time may be null, for a migration that has not
    // ended.
    mMigrationStart = Preconditions.checkNotNull(migrationStart);
    mMigrationEnd = migrationEnd;   
  }
  
  /**
   * Returns the namespace of this record (Postgres schema).
   */
  public String getNamespace() {
    return mNamespace;
  }
  
  /**
   * Returns the version set for this record.
   */
  public ResourceVersion getVersion() {
    return mVersion;
  }
  
  /**
   * Returns the instant this migration started, must NOT be {@code null}.
   */
  public Instant getMigrationStart() {
    return mMigrationStart;
  }
  
  /**
   * Returns true if the migration has ended, i.e. {@code migration_end} is set.
   */
  public boolean hasEnded() {
    return (mMigrationEnd != null);
  }
  
  /**
   * Returns the instant this migration ended, or {@code null} if it has not ended.
   */
  public Instant getMigrationEnd() {
    return mMigrationEnd;
  }
  
  @Override
  public String toString() {
    // Shows the record as namespace.version, the version rendered by ResourceVersion.toString().
    return mNamespace + "." + mVersion;
  }
}
