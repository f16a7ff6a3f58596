package com.syrobex.core.db.lib;

import org.quartz.JobExecutionContext;

/**
 * A database job that uses two database APIs, inside one transaction.
 */
public interface DoubleApiJob<T, D extends DatabaseApi, D2 extends DatabaseApi> extends DatabaseJob {

    T execute(JobExecutionContext context, D api1, D2 api2) throws Exception;
}
