/*
 * Hands out connections from a wrapped DataSource, each tagged with an annotation class, a dbms id
 * and data source properties. getConnection wraps a new connection, logs its backend info, reads
 * which schemas exist and sets the search path to the required namespaces plus the optional ones
 * present. If any of these steps fails, the raw connection is closed before the error is rethrown.
 * The other methods expose the annotation and properties and match an annotation by equality.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;
import com.syrobex.core.db.lib.DbStructures.PgConnectionBackendInfo;
import com.syrobex.core.db.lib.DbStructures.PgConnectionProperties;
import com.syrobex.core.db.lib.ResultSetReaders.NamespaceReader;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.lang.annotation.Annotation;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

class PostgresqlAnnotatedDataSourceImpl implements AnnotatedDataSource.PostgresqlAnnotatedDataSource {

    private final EventRecorder mEventRecorder;
    private final DataSource mDataSource;
    private final Class<? extends Annotation> mAnnotation;
    private final DataSourceProperties mDataSourceProperties;
    private final PgConnectionProperties mConnectionProperties;
    private final JdbcHelperFactory mHelperFactory;
    private final DatabaseFactory<PostgresDatabaseAdapter> mPgDbFactory;
    private UUID mDbms;

    @AssistedInject
    PostgresqlAnnotatedDataSourceImpl( @Assisted UUID dbms, @Assisted DataSource dataSource, @Assisted Class<? extends Annotation> annotation,
    		@Assisted DataSourceProperties dataSourceProperties, @Assisted PgConnectionProperties connectionProperties, DatabaseFactory<PostgresDatabaseAdapter> pgDbFactory, JdbcHelperFactory helperFactory, EventRecorderFactory factory ) {
        mEventRecorder = factory.newEventRecorder( getClass());
        mDbms = checkNotNull( dbms );
        mDataSource = checkNotNull( dataSource );
        mAnnotation = checkNotNull( annotation );
		mDataSourceProperties = checkNotNull( dataSourceProperties );
        mConnectionProperties = checkNotNull( connectionProperties );
        mHelperFactory = checkNotNull( helperFactory );
        mPgDbFactory = checkNotNull( pgDbFactory );
    }

    @Override
    public AnnotatedConnection getConnection() throws SQLException {
        // From here until it is returned, this method owns the connection, so every failure path
        // must close it.
        Connection connection = mDataSource.getConnection();
        try {
            AnnotatedConnection annotatedConnection = new AnnotatedConnectionImpl( connection, mAnnotation, mDbms, mDataSourceProperties );
            // Logging runs before the search path is set and can itself fail; such a failure also
            // closes the connection.
            logInfo( annotatedConnection );
            JdbcHelper helper = mHelperFactory.newHelper( connection );
            // The helper runs on the raw connection, the same one the annotated wrapper holds.
            List<String> searchPath = getSearchPath( getNamespaces( helper ) );
            // With no required namespaces and no optional ones present, no statement is sent and
            // the search path is left unchanged.
            if ( !searchPath.isEmpty() ) {
                // Names are joined with a comma and space; required ["core"] plus present optional
                // ["audit"] gives "set search_path to core, audit".
                helper.execute( "set search_path to " + Joiner.on( ", " ).join( searchPath ) );
            }
            return annotatedConnection;
        } catch ( SQLException | RuntimeException e ) {
            try {
                connection.close();
            } catch ( SQLException closeFailure ) {
                // A failure to close is attached to the original error instead of replacing it.
                e.addSuppressed( closeFailure );
            }
            throw e;
        }
    }

    private void logInfo( AnnotatedConnection connection ) throws SQLException {
        // A short-lived database adapter over the annotated connection supplies the backend info;
        // the cast assumes the PostgreSQL form of that info, and get assumes it is present.
        PostgresDatabaseAdapter db = mPgDbFactory.newDatabase( connection );
        PgConnectionBackendInfo backendInfo = (PgConnectionBackendInfo) db.getBackendConnectionInfo().get();
        mEventRecorder.tag( InfoGranularity.minutia ).info( "d772e238-3739-40e5-9f30-006638704171",
                "Created new postgres client connection {1}:{2} (pid {3}) annotated with '{4}' for the following properties:\n{5}\nThe full backend connection info are:\n{6}",
                mEventRecorder.newArgument( InfrastructureDomain.address, backendInfo.getClientAddress() ),
                mEventRecorder.newArgument( InfrastructureDomain.port, backendInfo.getClientPort() ),
                mEventRecorder.newArgument( InfrastructureDomain.pid, backendInfo.getPid() ),
                mEventRecorder.newArgument( InfrastructureDomain.className, mAnnotation.getName() ),
                mEventRecorder.newArgument( "properties", mConnectionProperties ),
                mEventRecorder.newArgument( "backend info", backendInfo ) );
    }

    private List<String> getSearchPath( List<String> namespaces ) {
        // Required namespaces are always included, in configured order, whether or not they exist.
        // Optional ones follow in their configured order only if the catalog lists them. For
        // example, required [core] and optional [ext, audit] with only audit existing yield [core,
        // audit].
        List<String> searchPath = Lists.newArrayList( mConnectionProperties.getRequiredNamespaceList() );
        for ( String namespace: mConnectionProperties.getOptionalNamespaceList() ){
            if ( namespaces.contains( namespace ) ){
                searchPath.add( namespace );
            }
        }
        return searchPath;
    }

    private List<String> getNamespaces( JdbcHelper helper ) throws SQLException {
        // Reads every schema name in the catalog, so getSearchPath checks against the full list as
        // it stands when the connection is made.
        ResultSet query = helper.query( "select nspname from pg_catalog.pg_namespace" );
        NamespaceReader reader = new ResultSetReaders.NamespaceReader( query );
        List<String> namespaces = Lists.newArrayList();
        while ( reader.hasNext() ){
            namespaces.add( reader.getNamespace() );
        }
        return namespaces;
    }

    @Override
    public Class<? extends Annotation> getAnnotation() {
        return mAnnotation;
    }

    @Override
    public boolean isAssociatedTo( Class<? extends Annotation> annotation ) {
        // Exact class equality; a null argument gives false.
        return mAnnotation.equals( annotation );
    }

    @Override
	public DataSourceProperties getDataSourceProperties() {
		return mDataSourceProperties;
	}

	@Override
	public PgConnectionProperties getConnectionProperties() {
		return mConnectionProperties;
	}
}
