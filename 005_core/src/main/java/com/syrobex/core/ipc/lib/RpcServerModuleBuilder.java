package com.syrobex.core.ipc.lib;

import com.google.inject.Module;

import java.lang.annotation.Annotation;

/**
 * Builder for a private Guice module exposing a service registry and command handler under one
 * annotation.
 */
public interface RpcServerModuleBuilder {

   /**
    * @param module the module providing this service APIs
    * @return this for chaining calls
    */
   RpcServerModuleBuilder implementedBy(Module module);

   /**
    * @param api the interface being implemented. It must extend {@link ServiceApi} and be bound to its implementing
    *           class
    * @return this for chaining calls
    */
   RpcServerModuleBuilder servicing(Class<? extends ServiceApi> api);

   /**
    * If desiring to bind the loading of the implementation to the creation of {@link RpcServerCommand} instances, a
    * more convenient method is to annotate a dedicated factory (as seen in the following example)
    *
    * <pre>
    * interface MyService extends {@link ServiceApi} {
    *    void doStuff(int someParam, String someSecondParam);
    * }
    *
    * interface MyServiceFactory {
    *    {@link Inject} MyService create(@{@link Assisted} AssistedParam assistedThing);
    * }
    *
    * class MyServiceImpl implements MyService {
    *    {@link Inject} MyServiceImpl(@{@link Assisted} AssistedParam assistedThing) {
    *       ...
    *    }
    * }
    * </pre>
    *
    * where an instance of the factory must be provided at the most convenient for the user. See {@link ServiceApiFactory} for
    * the utility interface.
    *
    * @param api the interface being implemented. It must extend {@link ServiceApi} and be bound to its implementing
    *           class through the given implementation
    * @param implementation the class implementing the service API
    * @return this for chaining calls
    */
   <T extends ServiceApi> RpcServerModuleBuilder servicingAssisted(Class<T> api, Class<? extends T> implementation);

   /**
    * The resulting module will be private, binding {@link Map} using the provided qualifier.
    *
    * @param annotation the qualifying annotation separating this module from external, non-private elements
    * @return this for chaining calls
    */
   RpcServerModuleBuilder annotatedWith(Class<? extends Annotation> annotation);

   /**
    * This will construct a required {@link ServiceApiRegistry} instance and return a module calling all the required
    * meta classes to process them
    */
   Module build();
}
