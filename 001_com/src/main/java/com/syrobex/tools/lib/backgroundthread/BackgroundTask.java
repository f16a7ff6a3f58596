/*
 * Contract for work that the scheduler runs, retries and cleans up.
 */
package com.syrobex.tools.lib.backgroundthread;

public interface BackgroundTask
{
    Object getId();

    boolean isExpired();

    long getRetryPeriod();

    boolean execute() throws Exception;

    void cleanUp();
}
