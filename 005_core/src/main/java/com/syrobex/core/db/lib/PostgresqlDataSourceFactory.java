/*
 * Builds PostgreSQL data sources entirely through reflection. The driver's data source class is
 * loaded by name, and its getters and setters are looked up as Method objects once, in the
 * constructor, where any missing piece throws IllegalStateException. newDataSource decodes the
 * driver-specific connection properties and creates an instance configured through those setters.
 * It then logs the values read back and passes the result to the injected creator, which wraps it
 * as an annotated data source.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.inject.Inject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.syrobex.core.db.lib.AnnotatedDataSource.AnnotatedDataSourceCreator;
import com.syrobex.core.db.lib.DbStructures.ConnectionProperties;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;
import com.syrobex.core.db.lib.DbStructures.PgConnectionProperties;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.sql.DataSource;

public class PostgresqlDataSourceFactory implements DataSourceFactory {

    private static final String DATA_SOURCE_CLASS = "org.postgresql.ds.PGSimpleDataSource";

    private final EventRecorder mEventRecorder;
    private final AnnotatedDataSourceCreator mCreator;
    private final Class<DataSource> mDataSourceClass;

    private final Method mGetServerName;
    private final Method mSetServerName;
    private final Method mGetPortNumber;
    private final Method mSetPortNumber;
    private final Method mGetDatabaseName;
    private final Method mSetDatabaseName;
    private final Method mSetUser;
    private final Method mSetPassword;
    private final Method mSetSsl;
    private final Method mSetSslFactory;
    private final Method mSetApplicationName;

    @Inject
    PostgresqlDataSourceFactory( EventRecorderFactory factory, AnnotatedDataSourceCreator creator ) {
        mEventRecorder = factory.newEventRecorder( getClass() );
        mCreator = checkNotNull( creator );
        // Must come first, because loadMethod reads mDataSourceClass, which would still be null
        // here otherwise.
        mDataSourceClass = loadDataSourceClass();
        mGetServerName = loadMethod( "getServerName" );
        mSetServerName = loadMethod( "setServerName", String.class );
        mGetPortNumber = loadMethod( "getPortNumber" );
        mSetPortNumber = loadMethod( "setPortNumber", int.class );
        mGetDatabaseName = loadMethod( "getDatabaseName" );
        mSetDatabaseName = loadMethod( "setDatabaseName", String.class );
        mSetUser = loadMethod( "setUser", String.class );
        mSetPassword = loadMethod( "setPassword", String.class );
        mSetSsl = loadMethod( "setSsl", boolean.class );
        // getMethod matches the name exactly, including its lowercase "f".
        mSetSslFactory = loadMethod( "setSslfactory", String.class );
        mSetApplicationName = loadMethod( "setApplicationName", String.class );
    }

    private Class<DataSource> loadDataSourceClass() {
        String className = DATA_SOURCE_CLASS;
        try {
            @SuppressWarnings( "unchecked" )
            Class<DataSource> dcs = (Class<DataSource>) Class.forName( DATA_SOURCE_CLASS );
            return dcs;
        }
        catch ( ClassNotFoundException e ) {
            throw new IllegalStateException( "Unable to load postgresql data source class '" + DATA_SOURCE_CLASS + "'", e );
        }
    }

    @Override
    public AnnotatedDataSource newDataSource( UUID dbms, DataSourceProperties properties, Class<? extends Annotation> annotation, ConnectionProperties connectionProperties )
            throws DataSourceNotConfigurableException {
        // Decoded first, so malformed property bytes fail before any data source is built.
        PgConnectionProperties pgProperties = newPgConnectionProperties( connectionProperties );
        DataSource dataSource = newDataSource( properties, pgProperties );
        log( dataSource );
        // The creator receives both the raw data source properties and the decoded driver-specific
        // ones, which the annotated data source uses for its search path and logging.
        return mCreator.newPgDataSource( dbms, dataSource, annotation, properties, pgProperties );
    }

    private PgConnectionProperties newPgConnectionProperties( ConnectionProperties connectionProperties ) throws DataSourceNotConfigurableException {
        try {
            // The generic ConnectionProperties carries the driver settings as serialized protocol
            // buffer bytes, decoded here; invalid bytes become DataSourceNotConfigurableException.
            PgConnectionProperties pgProperties = PgConnectionProperties.parseFrom( connectionProperties.getProperties() );
            return pgProperties;
        }
        catch ( InvalidProtocolBufferException e ) {
            throw new DataSourceNotConfigurableException( "Unable to parse connection properties using '" + PgConnectionProperties.class.getName()
                    + "'" );
        }
    }

    /**
     * Any failure, including a setter rejecting a value, is wrapped together with the server,
     * port, database and user, leaving out the password.
     */
    private DataSource newDataSource( DataSourceProperties properties, PgConnectionProperties pgProperties ) throws DataSourceNotConfigurableException {
        try {
            // Reflective creation requires an accessible no-argument constructor on the loaded
            // class.
            DataSource dataSource = mDataSourceClass.newInstance();
            mSetServerName.invoke( dataSource, properties.getServerName() );
            // Method.invoke unboxes the port for the int parameter, and does the same for the
            // boolean SSL flag.
            mSetPortNumber.invoke( dataSource, properties.getPort() );
            mSetDatabaseName.invoke( dataSource, properties.getDatabaseName() );
            mSetUser.invoke( dataSource, properties.getUser() );
            mSetPassword.invoke( dataSource, properties.getPassword() );
            mSetSsl.invoke( dataSource, properties.getUseSsl() );
            mSetSslFactory.invoke( dataSource, properties.getSslFactoryName() );
            // The application name is applied only when the optional field is set; otherwise the
            // instance keeps its own value.
            if (pgProperties.hasApplicationName()) {
                mSetApplicationName.invoke(dataSource, pgProperties.getApplicationName());            	
            }
            return dataSource;
        }
        catch ( Exception e ) {
            throw new DataSourceNotConfigurableException( "Failed to create a new data source of type '" + mDataSourceClass.getName()
                    + "' using the following properties\nserver: " + properties.getServerName() + "\nport: " + properties.getPort()
                    + "\ndatabase: " + properties.getDatabaseName() + "\nuser: " + properties.getUser(), e );
        }
    }

    private void log( DataSource dataSource ) {
        // Each value is read back from the configured instance, and a getter that fails for any
        // reason is logged as "unavailable", so logging never aborts creation.
        String hostname;
        try {
            hostname = (String) mGetServerName.invoke( dataSource );
        }
        catch ( Exception e ) {
            hostname = "unavailable";
        }
        String port;
        try {
            // A null port throws NullPointerException on toString, which the catch turns into
            // "unavailable".
            port = ( (Integer) mGetPortNumber.invoke( dataSource ) ).toString();
        }
        catch ( Exception e ) {
            port = "unavailable";
        }
        String database;
        try {
            database = (String) mGetDatabaseName.invoke( dataSource );
        }
        catch ( Exception e ) {
            database = "unavailable";
        }
        mEventRecorder.tag( InfoGranularity.minutia ).info( "41f72498-f25e-4aab-88b1-8c1bfa297ebd",
                "Created a new data source for server {1}, port {2}, and database {3}",
                mEventRecorder.newArgument( InfrastructureDomain.hostname, hostname ),
                mEventRecorder.newArgument( InfrastructureDomain.port, port ),
                mEventRecorder.newArgument( "database", database ) );
    }

    private Method loadMethod( String methodName, Class<?>... parameterTypes ) {
        try {
            // getMethod finds only public methods, including inherited ones, and matches parameter
            // types exactly, so int.class does not match an Integer parameter.
            return mDataSourceClass.getMethod( methodName, parameterTypes );
        }
        catch ( Exception e ) {
            throw new IllegalStateException( "Unable to load data source method '" + methodName + "' for class '" + mDataSourceClass.getName() + "'", e );
        }
    }
}
