package com.syrobex.core.db.lib;

import org.quartz.JobExecutionContext;

/**
 * A database job that uses one database API, inside one transaction.
 */
public interface SingleApiJob<T, D extends DatabaseApi> extends DatabaseJob {

    T execute(JobExecutionContext context, D api) throws Exception;
}
