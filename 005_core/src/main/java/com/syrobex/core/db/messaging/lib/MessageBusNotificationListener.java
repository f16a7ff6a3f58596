package com.syrobex.core.db.messaging.lib;

import com.google.common.base.Optional;
import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.UUID;

/**
 * Listens, on the thread that runs it, for the notifications of one mailbox and hands them to its
 * handler until it is closed.
 */
public interface MessageBusNotificationListener extends Runnable {

    UUID getMailbox();

    /** The thread running the listener, absent when it does not run. */
    Optional<Thread> getExecutingThread();

    /** Stops the listener and releases its connection. */
    void close();

    /**
     * Assisted factory; BaseMessageBusModule binds its product to MessageBusNotificationListenerImpl.
     */
    interface MessageBusNotificationListenerFactory {

        MessageBusNotificationListener newListener(UUID mailboxId, MessageBusNotificationHandler handler);
    }

    /** Selects the thread factory of the listeners' threads. */
    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @interface NotificationListenerThreadFactory {
    }
}
