/*
 * Collects assisted-inject factory modules and per-database connection property sets, then turns
 * them into one Guice module. Each bind or bindDb call records a factory module for
 * DatabaseFactory of the given type. bindDb also returns a binder that adds property sets for that
 * database class. build() hands the collected collections to a new module and resets the builder.
 * That module fills one MapBinder with property lists and another with factories keyed by API
 * class.
 */
package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.google.inject.Module;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.spi.Element;
import com.google.inject.spi.Elements;
import com.google.inject.spi.Message;
import com.google.inject.spi.ProviderInstanceBinding;
import com.google.inject.util.Types;
import com.syrobex.common.utilities.lib.AssistedFactoriesVisitor;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public class DatabaseImplementationModuleBuilderImpl implements DatabaseImplementationModuleBuilder {

    /**
     * Writes into its owner's current property multimap under the database class it was made for.
     * Properties added after the owner's build() land in the fresh multimap and go to the next
     * built module.
     */
    private static final class DatabaseBinderImpl implements DatabaseBinder {

        private final DatabaseImplementationModuleBuilderImpl mOwner;
        private final Class<? extends Database> mDb;

        private DatabaseBinderImpl(DatabaseImplementationModuleBuilderImpl owner, Class<? extends Database> db) {
            mOwner = owner;
            mDb = db;
        }

        @Override
        public DatabaseImplementationModuleBuilder withDefaultProperties(boolean useMessageBus,
                String... schemas) {
            // Adds the admin set first and the standard set second, so the list bound for this
            // database keeps that order.
            mOwner.mConnectionProperties.put(mDb, mOwner.mBuilder.newPgAdmin(useMessageBus, schemas));
            mOwner.mConnectionProperties.put(mDb, mOwner.mBuilder.newPgStandard(useMessageBus, schemas));
            return mOwner;
        }

        @Override
        public DatabaseImplementationModuleBuilder withCustomProperties(DbStructures.ConnectionProperties... properties) {
            // Appends every given set in argument order; calling again for the same database adds
            // to earlier sets rather than replacing them.
            mOwner.mConnectionProperties.putAll(mDb, Lists.newArrayList(properties));
            return mOwner;
        }
    }

    private final ConnectionPropertiesBuilder mBuilder;
    private List<Module> mProviders;
    private ListMultimap<Class<? extends Database>, DbStructures.ConnectionProperties> mConnectionProperties;

    @Inject
    DatabaseImplementationModuleBuilderImpl(ConnectionPropertiesBuilder builder) {
        mBuilder = Preconditions.checkNotNull(builder);
        reset();
    }

    /**
     * Assigns new collections instead of clearing the old ones, so a module already returned by
     * build() keeps the collections it captured.
     */
    private void reset() {
        mProviders = Lists.newArrayList();
        mConnectionProperties = ArrayListMultimap.create();
    }

    @Override
    public <T extends DatabaseApi> DatabaseImplementationModuleBuilderImpl bind(Class<T> type,
            Class<? extends T> implementation) {
        // For bind(Foo.class, FooImpl.class) the factory key is DatabaseFactory<Foo>, and the
        // assisted factory creates FooImpl instances for it.
        ParameterizedType factoryType = Types.newParameterizedType(DatabaseFactory.class, type);
        mProviders.add(new FactoryModuleBuilder().implement(type, implementation).build(TypeLiteral.get(factoryType)));
        return this;
    }

    @Override
    public <T extends Database> DatabaseBinder bindDb(Class<T> type, Class<? extends T> implementation) {
        ParameterizedType factoryType = Types.newParameterizedType(DatabaseFactory.class, type);
        mProviders.add(new FactoryModuleBuilder().implement(type, implementation).build(TypeLiteral.get(factoryType)));
        return new DatabaseBinderImpl(this, type);
    }

    @Override
    public Module build() {
        try {
            return tryBuild();
        } finally {
            // Reset runs even when building throws, so a failed build also discards the collected
            // bindings.
            reset();
        }
    }

    private Module tryBuild() {
        // Captured into locals because configure() runs later, after reset() has swapped the
        // fields.
        final ListMultimap<Class<? extends Database>, DbStructures.ConnectionProperties> properties = mConnectionProperties;
        final List<Module> providers = mProviders;
        return new AbstractModule() {

            @SuppressWarnings("unchecked")
            @Override
            protected void configure() {

                MapBinder<
                        Class<? extends Database>,
                        List<DbStructures.ConnectionProperties>> binder =
                        MapBinder.newMapBinder(
                                binder(),
                                new TypeLiteral<Class<? extends Database>>() {
                                },
                                new TypeLiteral<List<DbStructures.ConnectionProperties>>() {
                                });
                for (Class<? extends Database> db : properties.keySet()) {
                    // Each database class maps to the list of all property sets added for it.
                    binder.addBinding(db).toInstance(properties.get(db));
                }

                final MapBinder<Class<? extends DatabaseApi>, DatabaseFactory<?>> mapBinder =
                        MapBinder.newMapBinder(
                                binder(),
                                new TypeLiteral<Class<? extends DatabaseApi>>() {
                                },
                                new TypeLiteral<DatabaseFactory<?>>() {
                                });

                AssistedFactoriesVisitor visitor =
                        new AssistedFactoriesVisitor(new AssistedFactoriesVisitor.AssistedFactoryHandler() {

                            @Override
                            public void handle(ParameterizedType type, ProviderInstanceBinding<?> provider) {
                                // The first type argument of the factory type becomes the map key;
                                // for the DatabaseFactory<type> modules recorded above, that is
                                // the bound type. The raw casts get past the wildcard generics.
                                mapBinder.addBinding((Class) type.getActualTypeArguments()[0]).toProvider(
                                        (Provider) provider.getProviderInstance());
                            }

                            @Override
                            public void handle(Message message) {
                                // Problems the visitor reports become errors of this module's
                                // binder, so they surface when the injector is created.
                                binder().addError(message);
                            }
                        });

                // The recorded factory modules are only read as elements here, never installed, so
                // their factories reach the injector only through the API-class map.
                for (Element element : Elements.getElements(providers)) {
                    element.acceptVisitor(visitor);
                }
            }
        };
    }
}
