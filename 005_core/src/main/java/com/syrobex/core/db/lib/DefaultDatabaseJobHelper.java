package com.syrobex.core.db.lib;

import org.quartz.JobExecutionContext;

/**<p>A helper used by {@link DefaultDatabaseJob} to inspect, check, wrap and invoke
 * {@link DatabaseJob} instances.</p>
 */
public interface DefaultDatabaseJobHelper {
    /**
     * Takes in a {@link DatabaseJob}
     * and if possible will return the passed in DatabaseJob if it does not require wrapping;
     * otherwise it may return a wrapped object.
     * @param job The DatabaseJob object to check
     * @return The DatabaseJob object that should be used for the DefaultDatabaseJob
     */
    DatabaseJob wrap(DatabaseJob job);
    
    /**
     * Determine if the job type uses the messaging conventions.
     * @param dbJobType The job type.
     * @return true if the job type uses the messaging conventions; false otherwise.
     */
    boolean isMessagingApi(Class<? extends DatabaseJob> dbJobType);
    
    /**
     * Get the API classes used by a given {@link DatabaseJob} type.
     * @param jobType The job type.
     * @return The API classes of the job type.
     */
    Class<?>[] getApis(Class<? extends DatabaseJob> jobType);

    /**
     * Invoke the {@link DatabaseJob}'s execute method.
     * @param job The database job.
     * @param jobExecutionContext The job execution context.
     * @param apis The database API(s).
     * @return The DatabaseJob result.
     * @throws Exception If it encounters an error when executing the job.
     */
    Object invoke(DatabaseJob job, JobExecutionContext jobExecutionContext, DatabaseApi[] apis) throws Exception;

    /**
     * This checks that the result and params of the concrete type matches the result and APIs specified in the
     * <code>implements XXXX</code> part for the {@link DatabaseJob} implementation.
     * @param job The DatabaseJob object to check
     */
    void checkJobType(DatabaseJob job);
}
