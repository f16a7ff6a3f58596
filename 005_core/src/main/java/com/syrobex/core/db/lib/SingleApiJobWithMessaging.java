package com.syrobex.core.db.lib;

import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusApi;

import org.quartz.JobExecutionContext;

/**
 * A database job that uses the message bus and one database API, inside one transaction.
 */
public interface SingleApiJobWithMessaging<T, D extends DatabaseApi> extends DatabaseJob {

    T execute(JobExecutionContext context, MessageBusApi messageBus, D api) throws Exception;
}
