/*
 * Builds Quartz JobDetails from job classes and schedules them on the injected Scheduler, either
 * with a trigger that starts now or with a trigger the caller supplies. Methods that take a result
 * provider class go through internalSubmit: the job is registered with the JobFutureNotifier, then
 * scheduled, and the resulting JobFuture is wrapped in a provider made by the factory registered
 * for that class. The other methods schedule directly and let SchedulerException reach the caller.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import java.util.concurrent.ConcurrentMap;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

/**
 * The implementation of the job submitter. It schedules the specific job on the injected scheduler. When a result
 * provider is requested, the job is registered into JobFutureNotifier.
 */
class JobSubmitterImpl implements JobSubmitter {
    private final Scheduler mScheduler;
    /**
     * Provider factories keyed by the exact provider class; QuartzJobBinderImpl puts entries into
     * the map bound under this same annotation, so a provider class is usable here only after a
     * binder has registered it.
     */
    private final ConcurrentMap<Class<? extends JobResultProvider<?, ?>>, JobResultProviderFactory<?>>
    mResultProviders;
    private final JobFutureNotifier mNotifier;

    @Inject
    JobSubmitterImpl(Scheduler scheduler,
        JobFutureNotifier notifier,
        @JobResultProviderFactory.JobResultProviderRegistry ConcurrentMap<Class<? extends JobResultProvider<?, ?>>, JobResultProviderFactory
        <?>>
        resultProviders) {
        mScheduler = Preconditions.checkNotNull(scheduler);
        mNotifier = Preconditions.checkNotNull(notifier);
        mResultProviders = Preconditions.checkNotNull(resultProviders);
    }

    @Override
    public <T extends JobResultProvider<?, ?>> T submitNow(Class<? extends Job> job, Class<T> resultProvider) {
        return submit(job, resultProvider, now());
    }

    @Override
    public <T extends JobResultProvider<?, ?>> T submit(Class<? extends Job> job,
        Class<T> resultProvider,
        Trigger trigger) {
        // No identity is set, so Quartz generates a unique job key and repeated submissions of the
        // same class do not collide.
        JobDetail jobDetail = JobBuilder.newJob(job).build();
        return internalSubmit(jobDetail, trigger, resultProvider);
    }

    @Override
    public <T extends JobResultProvider<?, ?>> T submitNow(Class<? extends Job> job,
        JobDataMap jobDataMap,
        Class<T> resultProvider) {
        return submit(job, jobDataMap, resultProvider, now());
    }

    @Override
    public <T extends JobResultProvider<?, ?>> T submit(Class<? extends Job> job,
        JobDataMap jobDataMap,
        Class<T> resultProvider,
        Trigger trigger) {
        JobDetail jobDetail = JobBuilder.newJob(job).usingJobData(jobDataMap).build();
        return internalSubmit(jobDetail, trigger, resultProvider);
    }

    @Override
    public void submitNow(Class<? extends Job> job) throws SchedulerException {
        JobDetail jobDetail = JobBuilder.newJob(job).build();
        mScheduler.scheduleJob(jobDetail, now());
    }

    @Override
    public void submit(Class<? extends Job> job, Trigger trigger) throws SchedulerException {
        JobDetail jobDetail = JobBuilder.newJob(job).build();
        mScheduler.scheduleJob(jobDetail, trigger);
    }

    @Override
    public void submitNow(Class<? extends Job> job, JobDataMap jobData) throws SchedulerException {
        JobDetail jobDetail = JobBuilder.newJob(job).usingJobData(jobData).build();
        mScheduler.scheduleJob(jobDetail, now());
    }

    @Override
    public void submitNow(Class<? extends Job> job, JobKey identity, JobDataMap jobData) throws SchedulerException {
        submit(job, identity, jobData, now());
    }

    @Override
    public void submit(Class<? extends Job> job, JobDataMap jobData, Trigger trigger) throws SchedulerException {
        JobDetail jobDetail = JobBuilder.newJob(job).usingJobData(jobData).build();
        mScheduler.scheduleJob(jobDetail, trigger);
    }

    @Override
    public void submit(Class<? extends Job> job, JobKey identity, JobDataMap jobData, Trigger trigger)
        throws SchedulerException {
        // With an explicit identity, scheduling while a job with that JobKey is already stored
        // makes Quartz throw ObjectAlreadyExistsException, which is a SchedulerException.
        JobDetail jobDetail = JobBuilder.newJob(job).withIdentity(identity).usingJobData(jobData).build();
        mScheduler.scheduleJob(jobDetail, trigger);
    }

    private Trigger now() {
        // Built anew on each call: the trigger gets a generated key and a start time of now, and
        // with no schedule set it fires once.
        return TriggerBuilder.newTrigger().startNow().build();
    }

    @SuppressWarnings("unchecked")
    private <T extends JobResultProvider<?, ?>> T internalSubmit(JobDetail job,
        Trigger trigger,
        Class<T> resultProviderClass) {
        // Lookup is by the exact class passed in, so a subtype or supertype of a registered
        // provider class finds nothing; a missing factory makes checkNotNull throw
        // NullPointerException naming the class and QuartzJobBinder, before anything is scheduled.
        JobResultProviderFactory<T> providerFactory =
            (JobResultProviderFactory<T>) mResultProviders.get(resultProviderClass);
        Preconditions.checkNotNull(providerFactory,
            "No result provider factory has been registered for job result provider '%s'. "
                + "Use '%s' to register it",
            resultProviderClass.getName(),
            QuartzJobBinder.class.getName());
        return providerFactory.newJobResultProvider(newJobFuture(job, trigger));
    }

    private JobFuture newJobFuture(JobDetail jobDetail, Trigger trigger) {
        // Registered before scheduling so the future already exists when a trigger that starts now
        // fires the job.
        JobFuture jobFuture = mNotifier.registerJob(jobDetail);
        try {
            mScheduler.scheduleJob(jobDetail, trigger);
            return jobFuture;
        } catch (SchedulerException e) {
            // On failure the future from the notifier is returned in place of the registered one,
            // so the result-provider submit methods do not throw SchedulerException; what that
            // future holds is up to the notifier.
            return mNotifier.notifySchedulingFailure(jobDetail, e);
        }
    }

}
