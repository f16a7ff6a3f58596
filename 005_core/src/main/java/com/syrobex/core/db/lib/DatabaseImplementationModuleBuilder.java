/*
 * Fluent builder of a Guice module: bindDb returns a DatabaseBinder that yields the builder again
 * only once default or custom connection properties are given; bind adds API implementations, and
 * build produces the module.
 */
package com.syrobex.core.db.lib;

import com.google.inject.Module;
import com.syrobex.core.db.lib.DbStructures.ConnectionProperties;

public interface DatabaseImplementationModuleBuilder {
    public interface DatabaseBinder {
        DatabaseImplementationModuleBuilder withDefaultProperties(boolean useMessageBus, String ... schemas);
        
        DatabaseImplementationModuleBuilder withCustomProperties(ConnectionProperties... properties);
    }

    <T extends Database> DatabaseBinder bindDb(Class<T> databaseType, Class<? extends T> impl);
    
    <T extends DatabaseApi> DatabaseImplementationModuleBuilder bind(Class<T> databaseApiType, Class<? extends T> impl);
    
    Module build();
}
