/*
 * Collects service APIs, the modules implementing them and a qualifier annotation. It then builds
 * a private Guice module that exposes qualified bindings for the implementation map, the
 * ServiceApiRegistry and the RpcCommandHandler. When configured, the module installs the collected
 * modules and scans their elements for ServiceApiFactory bindings. Each binding becomes a map
 * entry keyed by API class, and unsupported, duplicate, unregistered or missing bindings are
 * reported as errors. The builder resets after every build, so one instance can produce several
 * independent modules.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.PrivateModule;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.spi.DefaultElementVisitor;
import com.google.inject.spi.Element;
import com.google.inject.spi.ElementVisitor;
import com.google.inject.spi.Elements;
import com.google.inject.spi.LinkedKeyBinding;
import com.google.inject.spi.PrivateElements;
import com.google.inject.spi.ProviderInstanceBinding;
import com.google.inject.util.Types;
import com.google.protobuf.Message;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RpcServerModuleBuilderImpl implements RpcServerModuleBuilder {

   /**
    * Map type, keyed by service API class, that the private module exposes under the annotation.
    */
   static final TypeLiteral<Map<Class<? extends ServiceApi>, ServiceApiFactory<?>>> TYPE_IMPLEMENTATION_MAP = new TypeLiteral<Map<Class<? extends ServiceApi>, ServiceApiFactory<?>>>() {};

   private Class<? extends Annotation> mAnnotation;
   private List<Module> mProviders;
   private List<Class<? extends ServiceApi>> mApis;
   private final Map<Class<? extends Message>, Class<?>> mAsychJobs = Maps.newHashMap();

   @Inject
   RpcServerModuleBuilderImpl() {
      reset();
   }

   @Override
   public RpcServerModuleBuilder implementedBy(Module module) {
      mProviders.add(module);
      return this;
   }

   @Override
   public RpcServerModuleBuilder annotatedWith(Class<? extends Annotation> annotation) {
      mAnnotation = annotation;
      return this;
   }

   @Override
   public RpcServerModuleBuilder servicing(Class<? extends ServiceApi> api) {
      mApis.add(api);
      return this;
   }

   @Override
   public <T extends ServiceApi> RpcServerModuleBuilder servicingAssisted(Class<T> api, Class<? extends T> implementation) {
      // For api MyService this is ServiceApiFactory<MyService>, the key under which assisted
      // injection binds a generated factory returning instances of implementation.
      ParameterizedType factoryType = Types.newParameterizedType(ServiceApiFactory.class, new Type[] { api });
      @SuppressWarnings("unchecked")
      TypeLiteral<ServiceApiFactory<T>> factoryTypeLiteral = (TypeLiteral<ServiceApiFactory<T>>) TypeLiteral.get(factoryType);
      Module module = new FactoryModuleBuilder().implement(api, implementation).build(factoryTypeLiteral);
      // Registering the API alongside its factory module lets the scan in newModule match that
      // factory binding against an expected API.
      mApis.add(api);
      mProviders.add(module);
      return this;
   }

   @Override
   public Module build() {
      // reset runs even when newModule throws, so a failed build still leaves the builder empty.
      try {
         return newModule();
      } finally {
         reset();
      }
   }

   // IMPLEMENTATION---------------------------------------------------------------------------------------------------//

   private void reset() {
      // New lists are assigned rather than cleared because a built module keeps references to the
      // old ones. The async job map is cleared in place, which is why newModule copies it.
      mAnnotation = null;
      mProviders = Lists.newArrayList();
      mApis = Lists.newArrayList();
      mAsychJobs.clear();
   }

   private Module newModule() {
      final Class<? extends Annotation> annotation = mAnnotation;
      final List<Class<? extends ServiceApi>> registeredApis = mApis;
      // Copied because reset clears mAsychJobs in place right after this returns, while the
      // captured lists are merely replaced.
      final Map<Class<? extends Message>, Class<?>> registeredAsynchFactoryMap = Maps.newHashMap(mAsychJobs);
      final List<Module> installedProviders = this.mProviders;

      return new PrivateModule() {

         @Override
         protected void configure() {
            // Installed inside the private module, so their bindings stay hidden unless exposed
            // below.
            for (Module module : installedProviders) {
               install(module);
            }

            extractServiceImplementations(MapBinder.newMapBinder(binder(), new TypeLiteral<Class<? extends ServiceApi>>() {},
                  new TypeLiteral<ServiceApiFactory<?>>() {}));

            // Links the annotated key to the private MapBinder map and exposes only the annotated
            // key, so modules built with different annotations can coexist in one injector.
            bind(TYPE_IMPLEMENTATION_MAP).annotatedWith(annotation).to(TYPE_IMPLEMENTATION_MAP);
            expose(TYPE_IMPLEMENTATION_MAP).annotatedWith(annotation);

            // The unqualified handler stays private; the annotated registry and handler below
            // resolve to this module's own bindings and are exposed under the qualifier.
            bind(RpcCommandHandler.class).to(RpcCommandHandlerImpl.class);

            bind(ServiceApiRegistry.class).annotatedWith(annotation).to(ServiceApiRegistry.class);
            expose(Key.get(ServiceApiRegistry.class, annotation));

            bind(RpcCommandHandler.class).annotatedWith(annotation).to(RpcCommandHandler.class);
            expose(Key.get(RpcCommandHandler.class, annotation));
         }

         @Provides
         ServiceApiRegistry getCommandMappers(ServiceApiRegistryBuilder builder) {
            for (Class<? extends ServiceApi> api : registeredApis) {
               builder.add(api);
            }

            builder.registerAsyncJobFactories(registeredAsynchFactoryMap);

            return builder.build();
         }

         /**
          * This visitor extracts the associated implementation to the interface of each defined {@link ServiceApiFactory}.
          * It relies on the fact that the {@link ServiceApiFactory} are bound only once, as is preferred for Guice bindings.
          */
         private void extractServiceImplementations(final MapBinder<Class<? extends ServiceApi>, ServiceApiFactory<?>> serviceMap) {
            // Working copy of the expected APIs: each matched factory binding removes its API, so
            // whatever remains at the end was never bound.
            final ArrayList<Class<? extends ServiceApi>> unboundApis = Lists.newArrayList(registeredApis);
            ElementVisitor<Void> visitor = new DefaultElementVisitor<Void>() {

               @Override
               public Void visit(PrivateElements privateElements) {
                  for (Element element : privateElements.getElements()) {
                     element.acceptVisitor(this);
                  }
                  return null;
               }

               @SuppressWarnings("unchecked")
               @Override
               public <T> Void visit(Binding<T> binding) {
                  Key<T> key = binding.getKey();
                  TypeLiteral<T> typeLiteral = key.getTypeLiteral();
                  Class<?> rawType = typeLiteral.getRawType();
                  // Only bindings whose raw type is ServiceApiFactory or a subtype count; the
                  // single type argument names the API, e.g. ServiceApiFactory<MyService> gives
                  // MyService.
                  if (!ServiceApiFactory.class.isAssignableFrom(rawType)) {
                     return null; // not a service factory: ignore
                  }
                  ParameterizedType factoryType = (ParameterizedType) typeLiteral.getType();
                  Type[] actualTypeArguments = factoryType.getActualTypeArguments();
                  checkState(actualTypeArguments.length == 1, "Interface '%s' is expected to have a single parameter denoting the service api, however there are %s parameters", ServiceApiFactory.class.getName(), actualTypeArguments.length);
                  Class<? extends ServiceApi> serviceType = (Class<? extends ServiceApi>) actualTypeArguments[0];

                  // Provider-instance bindings put the same provider instance into the map, and
                  // linked-key bindings point the entry at the linked key. Any other binding kind
                  // is an error and leaves the API unbound.
                  if (binding instanceof ProviderInstanceBinding) {
                     ProviderInstanceBinding<? extends ServiceApiFactory<?>> providerBinding
                           = (ProviderInstanceBinding<? extends ServiceApiFactory<?>>) binding;
                     serviceMap.addBinding(serviceType).toProvider(providerBinding.getProviderInstance());
                  } else if (binding instanceof LinkedKeyBinding) {
                     LinkedKeyBinding<? extends ServiceApiFactory<?>> linkedBinding
                           = (LinkedKeyBinding<? extends ServiceApiFactory<?>>) binding;
                     serviceMap.addBinding(serviceType).to(linkedBinding.getLinkedKey());
                  } else {
                     addError("Binding of type '{0}' is not supported for service API '{1}'", binding.getClass().getName(), serviceType.getName());
                     return null;
                  }

                  // success: check that the registration was expected
                  checkRegistration(serviceType);
                  return null;
               }

               private void checkRegistration(Class<? extends ServiceApi> serviceType) {
                  // remove returns false when the API was already matched or never registered, so
                  // a second binding for the same API is an error.
                  if (!unboundApis.remove(serviceType)) {
                     addError("Service API '" + serviceType + "' was bound multiple times or was not registered as a candidate for binding");
                  }
               }
            };

            for (Element element : Elements.getElements(installedProviders)) {
               element.acceptVisitor(visitor);
            }

            // Example: servicing(A) and servicing(B) with a factory bound only for A leaves [B]
            // here. Errors go through addError, so Guice reports them all when the injector is
            // created.
            if (!unboundApis.isEmpty()) {
               addError("No implementation was bound for the following Service API: " + unboundApis + ". Please provide the appropriate module to the '" + RpcServerModuleBuilder.class.getName() + "'");
            }
         }
      };
   }
}
