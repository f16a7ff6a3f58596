/*
 * Guice module that builds SharedFunctionCreatorFactory with assisted inject; newCreator
 * constructs a SharedFunctionCreator and passes the DBMS UUID as the assisted argument.
 */
package com.syrobex.core.db.lib;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;

public class SharedFunctionCreatorModule extends AbstractModule{


  @Override
  protected void configure() {
    install(new FactoryModuleBuilder()
        .implement(SharedFunctionCreator.class, SharedFunctionCreator.class)
        .build(SharedFunctionCreator.SharedFunctionCreatorFactory.class));

  }

}
