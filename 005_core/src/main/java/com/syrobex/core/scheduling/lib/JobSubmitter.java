/*
 * Declares the entry points for submitting job classes. Overloads that take a result provider
 * class return an instance of it for reading the job's outcome and declare no checked exception.
 * The others return nothing and may throw SchedulerException. Each form exists with and without a
 * JobDataMap, and either with a caller-supplied Trigger or, under the name submitNow, without one.
 */
package com.syrobex.core.scheduling.lib;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

public interface JobSubmitter {
    public <T extends JobResultProvider<?, ?>> T submitNow(Class<? extends Job> jobClass, Class<T> resultProviderClass);

    public <T extends JobResultProvider<?, ?>> T submit(Class<? extends Job> jobClass, Class<T> resultProviderClass, Trigger trigger);

    public <T extends JobResultProvider<?, ?>> T submitNow(
            Class<? extends Job> jobClass, JobDataMap dataMap, Class<T> resultProviderClass);

    public <T extends JobResultProvider<?, ?>> T submit(Class<? extends Job> jobClass, JobDataMap dataMap, Class<T> resultProviderClass,
            Trigger trigger);

    public void submitNow(Class<? extends Job> jobClass) throws SchedulerException;

    public void submit(Class<? extends Job> jobClass, Trigger trigger) throws SchedulerException;

    public void submitNow(Class<? extends Job> jobClass, JobDataMap dataMap) throws SchedulerException;

    /**
     * Together with the matching submit below, these are the only forms that also take an explicit
     * JobKey.
     */
    public void submitNow(Class<? extends Job> jobClass, JobKey jobKey, JobDataMap dataMap) throws SchedulerException;

    public void submit(Class<? extends Job> jobClass, JobDataMap dataMap, Trigger trigger) throws SchedulerException;

    public void submit(Class<? extends Job> jobClass, JobKey jobKey, JobDataMap dataMap, Trigger trigger) throws SchedulerException;
}
