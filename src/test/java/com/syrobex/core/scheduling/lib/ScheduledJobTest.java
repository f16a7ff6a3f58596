/*
 * Builds one injector from the event-recording, utilities and scheduling modules plus a scheduler
 * annotated with TestScheduler, then lets QuartzJobBinder bind CountingJob and derive a second
 * injector from the first. The job counts down a static latch only when the scheduler in its
 * execution context is the same object that was injected into it. This shows it was built by that
 * injector and run by that scheduler. The scheduler is started before the job is submitted and is
 * shut down in finally.
 */
package com.syrobex.core.scheduling.lib;

import static org.junit.Assert.assertTrue;

import com.google.inject.BindingAnnotation;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.syrobex.common.utilities.lib.CommonUtilitiesModule;
import com.syrobex.core.eventrecording.lib.BaseEventRecorderModule;
import com.syrobex.core.eventrecording.lib.EventRecordingToolsModule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;

/**
 * A job bound through the job binder is created by its injector and run by the scheduler that
 * the scheduler module builds.
 */
public class ScheduledJobTest {

    /**
     * Binding annotation under which the module builder's scheduler and job submitter are keyed,
     * so they are fetched with Key.get rather than by type alone.
     */
    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface TestScheduler {
    }

    /**
     * Static because Quartz obtains the job instance through the injector, out of the test's
     * reach; a single count-down is enough.
     */
    static final CountDownLatch RAN = new CountDownLatch(1);

    public static class CountingJob implements Job {

        private final Scheduler mScheduler;

        @Inject
        CountingJob(@TestScheduler Scheduler scheduler) {
            mScheduler = scheduler;
        }

        @Override
        public void execute(JobExecutionContext context) {
            // Reference comparison: a job run by any other scheduler leaves the latch untouched,
            // and the await below returns false after 10 seconds.
            if (context.getScheduler() == mScheduler) {
                RAN.countDown();
            }
        }
    }

    @Test
    public void boundJobRunsOnTheScheduler() throws Exception {
        Injector injector = Guice.createInjector(EventRecordingToolsModule.asPrivateModule(), new BaseEventRecorderModule(),
                new CommonUtilitiesModule(), new BaseSchedulingModule(),
                new SchedulerModuleBuilderImpl().annotatedWith(TestScheduler.class).build());
        // registerBindings returns the injector from which both the scheduler and the submitter
        // are then taken.
        Injector jobs = injector.getInstance(QuartzJobBinder.class).bind(CountingJob.class).registerBindings(injector);
        Scheduler scheduler = jobs.getInstance(Key.get(Scheduler.class, TestScheduler.class));
        try {
            scheduler.start();
            jobs.getInstance(Key.get(JobSubmitter.class, TestScheduler.class)).submitNow(CountingJob.class);
            assertTrue(RAN.await(10, TimeUnit.SECONDS));
        } finally {
            // shutdown(true) waits for running jobs to finish before it returns.
            scheduler.shutdown(true);
        }
    }
}
