package com.syrobex.core.db.lib;

import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusApi;

import org.quartz.JobExecutionContext;

/**
 * A database job that uses the message bus only, inside one transaction.
 */
public interface MessagingOnlyJob<T> extends DatabaseJob {

    T execute(JobExecutionContext context, MessageBusApi messageBus) throws Exception;
}
