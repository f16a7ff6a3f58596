/*
 * Guice wiring for the event-recording tools. It binds the MDC and the argument factory as
 * singletons, binds the two thread-locals, and installs assisted factories for traceable entities
 * and application contexts. asPrivateModule wraps it so that only the MDC, the traceable entity
 * factory and the argument factory are visible to the enclosing injector.
 */
package com.syrobex.core.eventrecording.lib;

import com.google.inject.AbstractModule;
import com.google.inject.PrivateModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.FactoryModuleBuilder;

public class EventRecordingToolsModule extends AbstractModule {

    @Override
    protected void configure() {
        // Every injected type needs an explicit binding, which is why even
        // ThreadLocal<TraceableEntity> is bound below.
        binder().requireExplicitBindings();
        binder().disableCircularProxies();
        bind(EventRecordingMdc.class).in(Singleton.class);
        // Untargeted binding: Guice builds a plain ThreadLocal whose initial value is null,
        // meaning no entity registered.
        bind(new TypeLiteral<ThreadLocal<TraceableEntity>>() {});
        // Unscoped, so each request, including each thread's ThreadLocal initialValue, gets a new
        // ExecutionContextImpl.
        bind(ExecutionContext.class).to(ExecutionContextImpl.class);
        bind(new TypeLiteral<ThreadLocal<ExecutionContext>>() {}).toProvider(ExecutionContextProvider.class);
        install(new FactoryModuleBuilder()
                .implement(TraceableEntity.class, TraceableEntityImpl.class)
                .build(TraceableEntityFactory.class));
        install(new FactoryModuleBuilder()
                .implement(ApplicationContext.class, ApplicationContextImpl.class)
                .build(ApplicationContextFactory.class));
        bind(EmitterArgumentFactory.class).to(EmitterArgumentFactoryImpl.class).in(Singleton.class);
    }

    public static PrivateModule asPrivateModule() {
        return new PrivateModule() {
            @Override
            protected void configure() {
                install(new EventRecordingToolsModule());
                expose(EventRecordingMdc.class);
                expose(TraceableEntityFactory.class);
                expose(EmitterArgumentFactory.class);
            }
        };
    }
}
