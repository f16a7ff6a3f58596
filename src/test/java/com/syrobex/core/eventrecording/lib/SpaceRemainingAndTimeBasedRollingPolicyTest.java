/*
 * Drives a SpaceRemainingAndTimeBasedRollingPolicy, plugged into a logback TimeBasedRollingPolicy
 * with an hourly file pattern, through a hand-set clock and a fake disk report. The anonymous
 * CommonScriptUtilities builds its MountedDevice from mUsedPercentage on every call, so raising
 * the field between checks makes the disk look fuller. The policy's time is set before
 * rolling.start(), so the first period is taken from the fixed start time.
 */
package com.syrobex.core.eventrecording.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.syrobex.common.utilities.lib.CommonScriptUtilities;
import com.syrobex.common.utilities.lib.MountedDevice;

import java.io.File;
import java.util.GregorianCalendar;

import org.junit.Test;

public class SpaceRemainingAndTimeBasedRollingPolicyTest {

    /**
     * Used-space percentage reported for any path: 10 stands for a normal disk here and 90 for low
     * space.
     */
    private int mUsedPercentage = 10;

    /** A low-space check on a normal disk neither rolls nor moves the period the next archive is named for. */
    @Test
    public void archiveKeepsItsPeriodAfterANormalSpaceCheck() {
        SpaceRemainingAndTimeBasedRollingPolicy policy = new SpaceRemainingAndTimeBasedRollingPolicy(new CommonScriptUtilities() {
            @Override
            public MountedDevice getMountedDeviceReport(String path) {
                return new MountedDevice(0, 0, mUsedPercentage, null);
            }
        });
        TimeBasedRollingPolicy<ILoggingEvent> rolling = new TimeBasedRollingPolicy<ILoggingEvent>();
        rolling.setContext(new LoggerContext());
        // The date pattern has hour resolution, so each period is one hour and the name ends in
        // _HH; the .gz suffix does not appear in the elapsed-period name checked below.
        rolling.setFileNamePattern("log-%d{yyyy-MM-dd_HH}.log.gz");
        rolling.setMaxHistory(4);
        rolling.setParent(new RollingFileAppender<ILoggingEvent>());
        rolling.setTimeBasedFileNamingAndTriggeringPolicy(policy);
        long start = new GregorianCalendar(2026, 0, 5, 8, 15).getTimeInMillis();
        policy.setCurrentTime(start);
        rolling.start();

        // 245 minutes past 08:15 is 12:20; with 10 percent used, this check does not trigger a
        // roll.
        policy.setCurrentTime(start + 245 * 60000L);
        assertFalse(policy.isTriggeringEvent(new File("log"), null));
        mUsedPercentage = 90;
        policy.setCurrentTime(start + 490 * 60000L);
        // 490 minutes past 08:15 is 16:25; at 90 percent used the check triggers, and the archive
        // is still named for the 08 hour period the policy started in.
        assertTrue(policy.isTriggeringEvent(new File("log"), null));
        assertEquals("log-2026-01-05_08.log", policy.getElapsedPeriodsFileName());
    }
}
