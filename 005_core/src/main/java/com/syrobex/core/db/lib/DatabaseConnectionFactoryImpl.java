/*
 * Hands out annotated connections per service, caching one data source per service and annotation.
 * newConnection first looks for a cached source under the multimap's lock; if none exists or it
 * fails, it reads data source and connection properties from the two providers, picks the factory
 * named in the properties, opens a connection and only then caches the new source. The multimap is
 * the only shared state, and every access to it holds its monitor.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.google.inject.Inject;
import com.syrobex.core.db.lib.DbStructures.ConnectionProperties;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.lang.annotation.Annotation;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DatabaseConnectionFactoryImpl implements DatabaseConnectionFactory {
    private final EventRecorder mEventRecorder;
    private final ListMultimap<UUID, AnnotatedDataSource> mDataSources;
    private final Map<Class<? extends DataSourceFactory>, DataSourceFactory> mDataSourceFactories;
    private final DbmsPropertiesProvider mDbmsPropertiesProvider;
    private final ConnectionPropertiesProvider mConnectionPropertiesProvider;

    @Inject
    DatabaseConnectionFactoryImpl(Map<Class<? extends DataSourceFactory>, DataSourceFactory> dataSourceFactories, EventRecorderFactory factory,
            DbmsPropertiesProvider dbmsPropertiesProvider, ConnectionPropertiesProvider connectionPropertiesProvider) {
        mEventRecorder = factory.newEventRecorder(getClass());
        // Synchronized wrapper over a list multimap; iterating the list returned by get still
        // needs a lock on the multimap itself, which is why lookups run inside synchronized
        // blocks.
        mDataSources = Multimaps.synchronizedListMultimap(ArrayListMultimap.<UUID, AnnotatedDataSource> create());
        mDataSourceFactories = checkNotNull(dataSourceFactories);
        mDbmsPropertiesProvider = checkNotNull(dbmsPropertiesProvider);
        mConnectionPropertiesProvider = checkNotNull(connectionPropertiesProvider);
    }

    @Override
    public AnnotatedConnection newConnection(UUID serviceId, Class<? extends Annotation> annotation,
            Class<? extends Database> dbType) throws DatabaseException, SQLException {
        synchronized (mDataSources) {
            AnnotatedDataSource existingDataSource = get(serviceId, annotation);
            if (existingDataSource != null) {
                // A failing cached source drops every source cached for the service, not just this
                // annotation's, and control falls through to build a fresh one.
                try {
                    return getConnection(existingDataSource);
                } catch (SQLException e) {
                    mEventRecorder.tag(InfoGranularity.minutia).info("67ae5f7f-474b-4df1-b9b9-efd4ab4199ca", e,
                            "Removing all cached data sources for service {1}",
                            mEventRecorder.newArgument(InfrastructureDomain.service, serviceId));
                    mDataSources.removeAll(serviceId);
                }
            }
        }

        // Creation runs outside the lock, so two concurrent callers for the same key can both
        // create and cache a source; later lookups return whichever was put first.
        DataSourceProperties properties = mDbmsPropertiesProvider.getDataSourceProperties(serviceId, annotation, dbType);
        ConnectionProperties connectionProperties = mConnectionPropertiesProvider.getConnectionProperties(serviceId, annotation, dbType);
        AnnotatedDataSource newDataSource = getFactory(properties.getDataSourceFactory()).newDataSource(serviceId, properties, annotation,
                connectionProperties);
        // The source is cached only after a connection succeeds, so a source that cannot connect
        // is never stored and the exception propagates instead.
        AnnotatedConnection connection = getConnection(newDataSource);

        synchronized (mDataSources) {
            mDataSources.put(serviceId, newDataSource);
        }

        return connection;
    }

    /**
     * Logs the failure with the data source properties and rethrows, leaving recovery to the
     * caller.
     */
    private AnnotatedConnection getConnection(AnnotatedDataSource dataSource) throws SQLException {
        try {
            return dataSource.getConnection();
        } catch (SQLException e) {
            mEventRecorder.error("373ae6ad-99a4-429b-a5a7-8cd595cf44db", "Unable to retrieve a connection using data source {1}",
                    mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, dataSource.getDataSourceProperties()));
            throw e;
        }
    }

    /**
     * The properties carry the factory's class name; it is loaded and used as the key into the
     * injected factory map. A name that cannot be loaded becomes DbmsClassNotFoundException.
     */
    private DataSourceFactory getFactory(String dataSourceFactory) throws DbmsClassNotFoundException {
        try {
            return mDataSourceFactories.get(Class.forName(dataSourceFactory));
        } catch (ClassNotFoundException e) {
            throw new DbmsClassNotFoundException("Unable to load the implementation of a '" + DataSourceFactory.class.getName() + "' named '"
                    + dataSourceFactory + "'", e);
        }
    }

    /**
     * Returns the first cached source for the service associated with the annotation, or null;
     * callers must hold the lock on mDataSources.
     */
    private AnnotatedDataSource get(UUID serviceId, Class<? extends Annotation> annotation) {
        List<AnnotatedDataSource> dataSources = mDataSources.get(serviceId);
        if (dataSources == null) {
            return null;
        }
        for (AnnotatedDataSource annotatedDataSource : dataSources) {
            if (annotatedDataSource.isAssociatedTo(annotation)) {
                return annotatedDataSource;
            }
        }
        return null;
    }
}
