/*
 * A PostgreSQL database adapter that adds a replication API, created once in the constructor
 * through the registry for the same connection. getApi answers ReplicationApi requests from that
 * instance and hands every other type to the parent adapter. prepare prepares only the replication
 * API.
 */
package com.syrobex.core.db.lib;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.sql.SQLException;

public class PostgresManagementDatabaseImpl extends PostgresDatabaseAdapter implements PostgresManagementDatabase {

	private final ReplicationApi mReplicationApi;

	@AssistedInject
	PostgresManagementDatabaseImpl( @Assisted AnnotatedConnection connection, JdbcHelperFactory helperFactory,
			EventRecorderFactory factory, DatabaseFactoryRegistry dbRegistry ) {
		super( connection, helperFactory, factory );
		mReplicationApi = createApi( dbRegistry, ReplicationApi.class, connection );
	}

	@Override
	public <T extends DatabaseApi> T getApi( Class<T> type ) throws SQLException {
		if ( ReplicationApi.class.equals( type ) ) {
			// The held instance is passed through assertAvailable before it is returned.
			return assertAvailable( type, mReplicationApi );
		}
		return super.getApi( type );
	}

	@Override
	public void prepare() throws SQLException {
		prepare( mReplicationApi );
	}
}
