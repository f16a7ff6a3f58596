package com.syrobex.core.db.lib;

import com.syrobex.core.db.messaging.lib.MessageBusDatabase.MessageBusApi;

import org.quartz.JobExecutionContext;

/**
 * A database job that uses the message bus and two database APIs, inside one transaction.
 */
public interface DoubleApiJobWithMessaging<T, D extends DatabaseApi, D2 extends DatabaseApi> extends DatabaseJob {

    T execute(JobExecutionContext context, MessageBusApi messageBus, D api1, D2 api2) throws Exception;
}
