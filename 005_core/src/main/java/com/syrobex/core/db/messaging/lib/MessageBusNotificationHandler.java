package com.syrobex.core.db.messaging.lib;

import com.google.common.collect.ListMultimap;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusNotification;

/**
 * Handles the notifications a listener received, by channel.
 */
public interface MessageBusNotificationHandler {

    void handle(ListMultimap<String, MessageBusNotification> notifications) throws MessageBusNotificationException;
}
