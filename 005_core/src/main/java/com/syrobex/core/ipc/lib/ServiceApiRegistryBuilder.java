package com.syrobex.core.ipc.lib;

import com.google.protobuf.Message;

import java.util.Map;

/**
 * Collects service APIs and builds the registry of their methods and commands.
 */
public interface ServiceApiRegistryBuilder {

    ServiceApiRegistryBuilder add(Class<? extends ServiceApi> serviceApi);

    /** Registers, by command type, the factories of the jobs that run asynchronous commands. */
    ServiceApiRegistryBuilder registerAsyncJobFactories(Map<Class<? extends Message>, Class<?>> factories);

    ServiceApiRegistry build();
}
