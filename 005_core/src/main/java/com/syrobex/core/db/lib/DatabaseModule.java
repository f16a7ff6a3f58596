/*
 * Wires the database layer in Guice: connection property selection, connection and database
 * service factories, the per-thread DatabaseProvider, JDBC and schema helpers, and the Postgres
 * data source and adapter factories. The caller supplies the DbmsPropertiesProvider class plus the
 * modules that bind concrete database factories, such as those built by
 * DatabaseImplementationModuleBuilderImpl. asPrivateModule and asModule wrap it. The first hides
 * everything but a fixed set of keys; the second exposes all bindings.
 */
package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.inject.AbstractModule;
import com.google.inject.Exposed;
import com.google.inject.Module;
import com.google.inject.PrivateModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.util.Modules;
import com.syrobex.common.utilities.lib.AtlasShutdownHook;
import com.syrobex.common.utilities.lib.AtlasShutdownHookHelper;
import com.syrobex.common.utilities.lib.GraphGenerator;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.util.List;
import java.util.Map;

public class DatabaseModule extends AbstractModule {

    private final Class<? extends DbmsPropertiesProvider> mDbmsPropertiesProvider;
    private final List<Module> mDatabaseFactoryModule;

    /**
     * The properties provider class must not be null; the factory modules are copied into a new
     * list, so later changes to the passed array have no effect here.
     */
    public DatabaseModule(Class<? extends DbmsPropertiesProvider> dspp, Module... dbFactoryModule) {
        mDbmsPropertiesProvider = Preconditions.checkNotNull(dspp);
        mDatabaseFactoryModule = Lists.newArrayList(dbFactoryModule);
    }

    @Override
    protected void configure() {

        bind(ConnectionPropertiesProvider.class).to(ConnectionPropertiesSelector.class);
        bind(DatabaseConnectionFactory.class).to(DatabaseConnectionFactoryImpl.class);
        // An untargetted binding, so DatabaseFactoryRegistry is built through its own injectable
        // constructor.
        bind(DatabaseFactoryRegistry.class);

        // The provider module is private, so DatabaseProviderImpl stays hidden and only
        // DatabaseProvider and its annotated shutdown hook leave it.
        install(newDatabaseProviderModule());

        bind(DbmsPropertiesProvider.class).to(mDbmsPropertiesProvider);
        // All supplied factory modules are installed as one combined module.
        install(Modules.combine(mDatabaseFactoryModule));

        install(new FactoryModuleBuilder()
                .implement(DatabaseService.class, DatabaseServiceImpl.class)
                .build(DatabaseServiceFactory.class));

        install(new FactoryModuleBuilder()
                .implement(JdbcHelper.class, JdbcHelper.class)
                .build(JdbcHelperFactory.class));

        install(new FactoryModuleBuilder()
                .implement(
                        SchemaAdministrationApi.class,
                        SchemaAdministrationAdapter.class)
                .build(SchemaAdministrationApi.AdministrationFactory.class));

        install(new FactoryModuleBuilder()
                .implement(
                        PostgresSetSchemaContext.class,
                        PostgresSetSchemaContext.class)
                .build(PostgresSetSchemaContext.PostgresSetSchemaContextFactory.class));

        // Data source factories are keyed by their own class; only the Postgres factory is
        // registered here, and other modules may add entries to the same map.
        MapBinder<Class<? extends DataSourceFactory>, DataSourceFactory> factories =
                MapBinder.newMapBinder(
                        binder(),
                        new TypeLiteral<Class<? extends DataSourceFactory>>() {
                        },
                        new TypeLiteral<DataSourceFactory>() {
                        });
        factories.addBinding(PostgresqlDataSourceFactory.class).to(PostgresqlDataSourceFactory.class);

        install(new FactoryModuleBuilder()
                .implement(
                        AnnotatedDataSource.PostgresqlAnnotatedDataSource.class,
                        PostgresqlAnnotatedDataSourceImpl.class)
                .build(AnnotatedDataSource.AnnotatedDataSourceCreator.class));

        // Bound directly under DatabaseFactory<PostgresDatabaseAdapter> with a type literal, not
        // through the API-class map.
        install(new FactoryModuleBuilder()
                .implement(PostgresDatabaseAdapter.class, PostgresDatabaseAdapter.class)
                .build(new TypeLiteral<DatabaseFactory<PostgresDatabaseAdapter>>(){}));
    }

    private Module newDatabaseProviderModule() {
        return new PrivateModule() {

            @Override
            protected void configure() {
                bind(DatabaseProviderImpl.class);
            }

            // Singleton, so the shutdown hook is registered with the helper once per injector, at
            // the first request for the provider, before the provider is returned.
            @Provides
            @Singleton
            @Exposed
            DatabaseProvider getDatabaseProvider(
                    final DatabaseProviderImpl implementation,
                    @DatabaseProvider.DatabaseProviderShutdownHook AtlasShutdownHook shutdownHook,
                    AtlasShutdownHookHelper helper) {

                helper.register(shutdownHook);
                return implementation;
            }

            @Provides
            @DatabaseProvider.DatabaseProviderShutdownHook
            @Exposed
            AtlasShutdownHook getShutdownHook(final DatabaseProviderImpl implementation) {
                // For a plain DatabaseProviderImpl the hook thread is named
                // DatabaseProviderImplShutdown.
                final String threadName = implementation.getClass().getSimpleName() + "Shutdown";
                return new AtlasShutdownHook() {
                    @Override
                    public void run() {
                        // On shutdown every per-thread service held by the injected implementation
                        // is closed.
                        implementation.closeAll();
                    }

                    @Override
                    public String getThreadName() {
                        return threadName;
                    }
                };
            }
        };
    }

    /**
     * Only the six listed keys leave this private module; everything else, including the
     * DbmsPropertiesProvider binding, the service factory and the data source factories, stays
     * inside it. DatabaseProvider is exposed twice: once from the inner private module and once
     * from here.
     */
    public static PrivateModule asPrivateModule(
            final Class<? extends DbmsPropertiesProvider> dspp,
            final Module... dbFactoryModule) {

        return new PrivateModule() {

            @Override
            protected void configure() {
                install(new DatabaseModule(dspp, dbFactoryModule));
                expose(DatabaseConnectionFactory.class);
                expose(DatabaseFactoryRegistry.class);
                expose(DatabaseProvider.class);
                expose(JdbcHelperFactory.class);
                expose(SchemaAdministrationApi.AdministrationFactory.class);
                expose(PostgresSetSchemaContext.PostgresSetSchemaContextFactory.class);
            }
        };
    }

    public static Module asModule(
            final Class<? extends DbmsPropertiesProvider> dspp,
            final Module... dbFactoryModule) {

        return new AbstractModule() {

            @Override
            protected void configure() {
                // All bindings of DatabaseModule land in the enclosing injector.
                install(new DatabaseModule(dspp, dbFactoryModule));
            }
        };
    }

    @GraphGenerator
    private static Module forGraphing() {
        return new AbstractModule() {

            @Override
            protected void configure() {
                AbstractModule inner = new AbstractModule() {
                    @Override
                    protected void configure() {
                    }
                };
                install(new DatabaseModule(null, null, inner));
            }

            @Provides
            EventRecorderFactory getRecorderFactory() {
                return null;
            }

            // Provides the same map type that a module built by
            // DatabaseImplementationModuleBuilderImpl fills through its MapBinder.
            @Provides
            Map<Class<? extends DatabaseApi>, DatabaseFactory<?>> getFactoryMapping() {
                return null;
            }

        };
    }

}
