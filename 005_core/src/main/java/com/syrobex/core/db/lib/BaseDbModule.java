/*
 * Guice module that binds the core database helpers and builders to their implementations and
 * provides the shared registry map of database jobs, keyed by Guice key.
 */
package com.syrobex.core.db.lib;

import com.google.common.collect.MapMaker;
import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.syrobex.core.db.lib.DatabaseJob.DatabaseJobInfoRegistry;

import java.util.concurrent.ConcurrentMap;

public class BaseDbModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(DatabaseImplementationModuleBuilder.class).to(DatabaseImplementationModuleBuilderImpl.class);
        bind(ConnectionPropertiesBuilder.class);
        bind(CoreDbmsHelper.class).to(CoreDbmsHelperImpl.class);
        bind(PostgresHelper.class).to(PostgresHelperImpl.class);
    }
    
    @Provides @Singleton @DatabaseJobInfoRegistry
    ConcurrentMap<Key<? extends DatabaseJob>, DatabaseJobInfoWithProvider> getDatabaseJobInfo() {
        // @Singleton gives one map per injector; the concurrency level hints that about 16 threads
        // may update it at once.
        return new MapMaker().concurrencyLevel(16).makeMap();
    }
}
