package com.syrobex.core.db.lib;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;

import java.util.Map;

/**
 * The factories of the database APIs that the database implementation modules bind, by API type.
 */
public class DatabaseFactoryRegistry {

    private final Map<Class<? extends DatabaseApi>, DatabaseFactory<?>> mFactories;

    @Inject
    DatabaseFactoryRegistry(Map<Class<? extends DatabaseApi>, DatabaseFactory<?>> factories) {
        mFactories = ImmutableMap.copyOf(factories);
    }

    /** The factory of the API, or null when no module binds it. */
    @SuppressWarnings("unchecked")
    public <T extends DatabaseApi> DatabaseFactory<T> getFactory(Class<T> type) {
        return (DatabaseFactory<T>) mFactories.get(type);
    }
}
