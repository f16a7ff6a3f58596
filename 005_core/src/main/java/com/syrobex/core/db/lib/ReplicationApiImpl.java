/*
 * Starts and stops a PostgreSQL base backup labelled 'replication' through two prepared
 * statements. prepare must run first, since both operations execute the statements it creates.
 * Errors that PostgresHelper classifies as object state errors become
 * BackupOperationFailedException carrying the driver message, and any other SQLException is
 * rethrown unchanged.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.core.db.lib.PostgresManagementDatabase.ReplicationApi;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ReplicationApiImpl extends PostgresDatabaseApiAdapter implements ReplicationApi {

	/**
	 * The second argument asks the server for an immediate checkpoint rather than a spread-out
	 * one.
	 */
	private static final String START_BACKUP = "select pg_start_backup( 'replication', true )";
	private static final String STOP_BACKUP = "select pg_stop_backup()";

	private final PostgresHelper mPgHelper;
	/**
	 * Both statements stay null until prepare runs.
	 */
	private PreparedStatement mStartBackup;
	private PreparedStatement mStopBackup;

	@AssistedInject
	public ReplicationApiImpl( @Assisted AnnotatedConnection connection, JdbcHelperFactory factory, PostgresHelper pgHelper ) {
		super( connection, factory );
		mPgHelper = checkNotNull( pgHelper );
	}

	@Override
	public void prepare() throws SQLException {
		mStartBackup = getJdbcHelper().forStatement( START_BACKUP ).get();
		mStopBackup = getJdbcHelper().forStatement( STOP_BACKUP ).get();
	}

	@Override
	public void startReplicationBackup() throws SQLException, BackupOperationFailedException {
		try {
			// The returned rows are not read; only whether the call succeeds matters.
			getJdbcHelper().query( mStartBackup );
		}
		catch ( SQLException e ) {
			if ( mPgHelper.isObjectStateError( e ) ) {
				throw new BackupOperationFailedException( "The backup START operation failed: " + e.getMessage() );
			}
			throw e;
		}
	}

	@Override
	public void stopReplicationBackup() throws SQLException, BackupOperationFailedException {
		try {
			getJdbcHelper().query( mStopBackup );
		}
		catch ( SQLException e ) {
			if ( mPgHelper.isObjectStateError( e ) ) {
				throw new BackupOperationFailedException( "The backup STOP operation failed: " + e.getMessage() );
			}
			throw e;
		}
	}
}
