/*
 * Guice bindings for the IPC layer: interface-to-implementation bindings, assisted-inject
 * factories for the command mappers, port binding helpers and invocation contexts, and a single
 * Netty HashedWheelTimer. The timer runs on threads from a recorder-wrapped factory and is exposed
 * as Timer. A singleton shutdown hook that stops it is registered with the shutdown helper when
 * Timer is first provided.
 */
package com.syrobex.core.ipc.lib;

import com.google.inject.AbstractModule;
import com.google.inject.Module;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.syrobex.common.utilities.lib.AtlasShutdownHook;
import com.syrobex.common.utilities.lib.AtlasShutdownHookHelper;
import com.syrobex.common.utilities.lib.GraphGenerator;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class BaseIpcModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(ServiceApiRegistryBuilder.class).to(ServiceApiRegistryBuilderImpl.class);
        // Both mappers share the RpcCommandMapper interface, so the binding annotation on each
        // factory method picks the class: CommandArgumentMapper builds an ArgumentBasedMapper and
        // FullCommandMapper builds a CommandBasedMapper.
        install(new FactoryModuleBuilder().implement(ServiceApiRegistry.RpcCommandMapper.class,
                RpcCommandMapperFactory.CommandArgumentMapper.class, ArgumentBasedMapper.class).implement(
                ServiceApiRegistry.RpcCommandMapper.class, RpcCommandMapperFactory.FullCommandMapper.class,
                CommandBasedMapper.class).build(RpcCommandMapperFactory.class));
        // As singletons, every injection point in an injector shares one response listener and one
        // stream control map.
        bind(RpcResponseListener.class).to(RpcResponseListenerImpl.class).in(Singleton.class);
        bind(ChannelPropertiesConverter.class).to(ChannelPropertiesConverterImpl.class);
        bind(ChannelExceptionLogger.class).to(ChannelExceptionLoggerImpl.class);
        bind(ServiceApiHelper.class).to(ServiceApiHelperImpl.class);
        bind(CommandStreamControlMap.class).to(CommandStreamControlMapImpl.class).in(Singleton.class);
        install(new FactoryModuleBuilder().implement(PortBindingHelper.class, PortBindingHelperImpl.class).build(
                PortBindingHelper.PortBindingHelperFactory.class));
        install(new FactoryModuleBuilder().implement(ServiceInvocationContext.class,
                ServiceInvocationContextImpl.class).build(
                ServiceInvocationContext.ServiceInvocationContextFactory.class));
    }

    @Provides
    @Singleton
    Timer newTimer(HashedWheelTimer timer, @NettyTimer AtlasShutdownHook shutdownHook, AtlasShutdownHookHelper helper) {
        // Registration happens only here, when Timer is first provided; the hook and the timer are
        // both singletons, so the hook stops the same timer that is returned.
        helper.register(shutdownHook);
        return timer;
    }

    @Provides
    @Singleton
    HashedWheelTimer newTimer(EventRecorderFactory recorderFactory) {
        // Timer threads come from the default factory wrapped by an event recorder named after
        // this module.
        ThreadFactory threadFactory = recorderFactory.newEventRecorder(BaseIpcModule.class)
                .wrapWithExecutionContextEmission(Executors.defaultThreadFactory());
        return new HashedWheelTimer(threadFactory);
    }

    @Provides
    @Singleton
    @NettyTimer
    AtlasShutdownHook newTimer(final HashedWheelTimer timer) {
        return new AtlasShutdownHook() {
            @Override
            public void run() {
                timer.stop();
            }

            @Override
            public String getThreadName() {
                return "NettyTimerShutdown";
            }
        };
    }

    /**
     * Returns a Guice Module for the sole purpose of graphing the ObjectGraph. This method must not be called during
     * actual runtime. It is only used through reflection during the building process.
     */
    @GraphGenerator
    @SuppressWarnings("unused")
    private static Module forGraphing() {
        // The wrapper installs the real module and satisfies its EventRecorderFactory dependency
        // with a provider returning null, so no real recorder is needed for graphing.
        return new AbstractModule() {
            @Override
            protected void configure() {
                install(new BaseIpcModule());
            }

            @Provides
            EventRecorderFactory getRecorderFactory() {
                return null;
            }
        };
    }
}
