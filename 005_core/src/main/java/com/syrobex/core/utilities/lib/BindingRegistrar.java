package com.syrobex.core.utilities.lib;

import com.google.inject.Injector;

/**
 * Collects bindings and applies them to an injector, returning the injector that holds them.
 */
public interface BindingRegistrar {

   Injector registerBindings(Injector injector);
}
