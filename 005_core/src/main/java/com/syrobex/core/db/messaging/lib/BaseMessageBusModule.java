/*
 * Guice module that wires the message bus notification listener: an assisted-inject factory
 * creates MessageBusNotificationListenerImpl instances, and one shared thread factory serves them.
 */
package com.syrobex.core.db.messaging.lib;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.syrobex.core.db.messaging.lib.MessageBusNotificationListener.MessageBusNotificationListenerFactory;
import com.syrobex.core.db.messaging.lib.MessageBusNotificationListener.NotificationListenerThreadFactory;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.util.concurrent.ThreadFactory;

public class BaseMessageBusModule extends AbstractModule {

    /**
     * Name format for ThreadFactoryBuilder, whose counter fills %d, so threads are named
     * MessageBusNotificationListener_0, MessageBusNotificationListener_1 and so on.
     */
    private static final String NOTIFICATION_LISTENER = "MessageBusNotificationListener_%d";

    @Override
    protected void configure() {
        //@formatter:off
        install(
            new FactoryModuleBuilder()
            .implement(
                MessageBusNotificationListener.class,
                MessageBusNotificationListenerImpl.class
            )
            .build( MessageBusNotificationListenerFactory.class )
        );
        //@formatter:on
    }

    @Provides
    @Singleton
    @NotificationListenerThreadFactory
    ThreadFactory getThreadFactory(EventRecorderFactory eventRecorderFactory) {
        ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat(NOTIFICATION_LISTENER).build();
        // The plain factory is wrapped by an event recorder so that threads it creates emit
        // execution context; as a singleton, it gives all listeners one shared naming counter.
        return eventRecorderFactory.newEventRecorder(getClass()).wrapWithExecutionContextEmission(threadFactory);
    }
}
