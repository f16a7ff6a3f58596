/*
 * Guice module that binds DbmsAvailabilityMap to its implementation as one singleton shared by
 * every injection point.
 */
package com.syrobex.core.db.lib;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class BaseDbAvailabilityModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(DbmsAvailabilityMap.class).to(DbmsAvailabilityMapImpl.class).in(Singleton.class);
    }
}
