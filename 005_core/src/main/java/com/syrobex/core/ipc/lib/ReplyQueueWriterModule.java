/*
 * Builds the Guice module whose assisted-inject factory creates reply writers, and offers a cast
 * between writer message types.
 */
package com.syrobex.core.ipc.lib;

import com.google.inject.Module;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.protobuf.Message;

public class ReplyQueueWriterModule {
    public static Module createModule() {
        return new FactoryModuleBuilder()
                .implement(ReplyQueueWriter.class, ReplyQueueWriterImpl.class)
                .build(ReplyQueueWriterImpl.ReplyQueueWriterFactory.class);
    }

    /**
     * Only the compile-time type changes; because of generic erasure, nothing is checked at
     * runtime here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Message> ReplyQueueWriter<T> unsafeCast(ReplyQueueWriter<?> writer) {
        return (ReplyQueueWriter<T>)writer;
    }
}
