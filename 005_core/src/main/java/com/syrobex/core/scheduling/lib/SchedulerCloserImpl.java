/*
 * Shuts down one Quartz scheduler, which arrives through assisted injection along with whether to
 * wait for running jobs, and records an event before and after. A SchedulerException from shutdown
 * is recorded as a warning instead of propagating, so close never throws it.
 */
package com.syrobex.core.scheduling.lib;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;

public class SchedulerCloserImpl implements SchedulerCloser {

    private final EventRecorder mEventRecorder;
    private final Scheduler mScheduler;
    private final boolean mWaitForJobs;

    @Inject
    public SchedulerCloserImpl(EventRecorderFactory eventRecorderFactory,
        @Assisted Scheduler scheduler,
        @Assisted boolean waitForJobs) {
        // Events are recorded under the runtime class of this instance.
        mEventRecorder = eventRecorderFactory.newEventRecorder(getClass());
        mScheduler = scheduler;
        mWaitForJobs = waitForJobs;
    }

    @Override
    public void close() {
        mEventRecorder.tag(InfoGranularity.minutia).info("1376f733-6634-4af5-8984-e23be6d0de58",
            "Shutting down scheduler {1} with 'wait for job' set to {2}",
            mEventRecorder.newArgument("scheduler", mScheduler),
            mEventRecorder.newArgument("wait for jobs", mWaitForJobs));
        try {
            // With true, Quartz's shutdown blocks until executing jobs complete; with false it
            // returns without waiting for them.
            mScheduler.shutdown(mWaitForJobs);
            mEventRecorder.tag(InfoGranularity.minutia).info("bb684be8-0718-4225-a3b8-e3a2c4cd356e",
                "Scheduler {1} shut down",
                mEventRecorder.newArgument("scheduler", mScheduler));
        } catch (SchedulerException e) {
            mEventRecorder.warn("727c4fc9-347a-435f-8c16-e21d380f9680",
                "Failed to shutdown scheduler {1} with 'wait for job' set to {2}",
                mEventRecorder.newArgument("scheduler", mScheduler),
                mEventRecorder.newArgument("wait for jobs", mWaitForJobs));
        }
    }

}
