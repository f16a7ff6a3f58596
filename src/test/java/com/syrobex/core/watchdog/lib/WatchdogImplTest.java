/*
 * Drives WatchdogImpl with a Clock whose time is the mNow field, so the test moves time by hand.
 * An activity of a registered class starts under a 1000 ms stroke policy and is checked at the
 * edge of its threshold. It is then stroked, stopped and checked again, while a Monitor collects
 * each breach. Starting an activity whose class was never registered must throw
 * IllegalStateException.
 */
package com.syrobex.core.watchdog.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syrobex.lib.logging.NullEventRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.time.Instant;
import javax.time.TimeSource;
import javax.time.calendar.Clock;

import org.junit.Test;

public class WatchdogImplTest {

    private long mNow = 10000L;

    private final List<ActivityDetails> mBreaches = new ArrayList<ActivityDetails>();

    private final Monitor mMonitor = new Monitor() {
        @Override
        public void signalBreach(ActivityDetails details, Thread worker) {
            // The worker given at taskStarted is the test thread, and verifyActivities calls the
            // monitor on that same thread.
            assertSame(Thread.currentThread(), worker);
            mBreaches.add(details);
        }
    };

    @Test
    public void activityIsBreachedOnlyAfterTheThresholdWithoutStroke() {
        Clock clock = Clock.clock(new TimeSource() {
            @Override
            public Instant instant() {
                return Instant.ofEpochMillis(mNow);
            }
        });
        UUID classId = UUID.randomUUID();
        Activity activity = new Activity(classId, UUID.randomUUID());
        Watchdog watchdog = new WatchdogImpl(new NullEventRecorder());
        watchdog.register(classId, new TimestampStrokePolicy(clock, 1000));
        watchdog.taskStarted(new TimestampActivityDetails(activity, mNow), Thread.currentThread());

        // At exactly 1000 ms after the start timestamp there is no breach, and at 1001 ms there is
        // one, so reaching the threshold alone does not breach.
        mNow += 1000;
        watchdog.verifyActivities(mMonitor);
        assertTrue(mBreaches.isEmpty());

        mNow += 1;
        watchdog.verifyActivities(mMonitor);
        assertEquals(1, mBreaches.size());

        // A stroke resets the period; a stopped activity is no longer watched.
        watchdog.stroke(new TimestampActivityDetails(activity, mNow));
        watchdog.verifyActivities(mMonitor);
        watchdog.taskStopped(activity);
        mNow += 5000;
        watchdog.verifyActivities(mMonitor);
        assertEquals(1, mBreaches.size());
    }

    @Test(expected = IllegalStateException.class)
    public void unregisteredActivityCannotStart() {
        new WatchdogImpl(new NullEventRecorder()).taskStarted(
                new TimestampActivityDetails(new Activity(UUID.randomUUID(), UUID.randomUUID()), 0L), Thread.currentThread());
    }
}
