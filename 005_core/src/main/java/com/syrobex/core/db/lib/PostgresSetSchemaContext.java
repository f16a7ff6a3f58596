/*
 * Points a connection's PostgreSQL search_path at one schema list and later at another.
 * setConnectionState issues the "set" list and resetConnectionState the "reset" list. Both go
 * through the same SQL builder and a JdbcHelper created per call for the given connection.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public class PostgresSetSchemaContext implements ConnectionContext {

	private static final String SET_SEARCH_PATH_TO = "SET search_path TO ";
	private final List<String> mSetSchemasTo;
	private final List<String> mResetSchemasTo;
	private final JdbcHelperFactory mFactory;

	@AssistedInject
	public PostgresSetSchemaContext( @Assisted( "setSchemasTo" ) List<String> setSchemasTo, @Assisted( "resetSchemasTo" ) List<String> resetSchemasTo, JdbcHelperFactory factory ) {
		// Copied into immutable lists, so later changes to the caller's lists have no effect;
		// Guava's copyOf rejects a null list or null elements with NullPointerException.
		mSetSchemasTo = ImmutableList.copyOf( setSchemasTo );
		mResetSchemasTo = ImmutableList.copyOf( resetSchemasTo );
		mFactory = checkNotNull( factory );
	}

	@Override
	public void setConnectionState( Connection connection ) throws SQLException {
		resetSearchPath( connection, mSetSchemasTo );
	}

	@Override
	public void resetConnectionState( Connection connection ) throws SQLException {
		resetSearchPath( connection, mResetSchemasTo );
	}

	private void resetSearchPath( Connection connection, List<String> setSchemasTo) throws SQLException {
		// Schemas are joined with commas and no spaces and inserted as given, unquoted; for
		// example ["app", "public"] gives "SET search_path TO app,public".
		String searchPath = new StringBuilder( SET_SEARCH_PATH_TO ).append( Joiner.on( ',' ).join( setSchemasTo ) ).toString();
		mFactory.newHelper( connection ).execute( searchPath );
	}

	public interface PostgresSetSchemaContextFactory {
		PostgresSetSchemaContext create( @Assisted( "setSchemasTo" ) List<String> setSchemasTo, @Assisted( "resetSchemasTo" ) List<String> resetSchemasTo );
	}
}
