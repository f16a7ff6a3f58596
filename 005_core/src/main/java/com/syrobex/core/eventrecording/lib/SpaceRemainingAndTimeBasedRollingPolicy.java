/*
 * Decides when logback rolls the active log file, using two deadlines: a daily one anchored at
 * midnight of the current period, and a shorter recurring one at which the mounted-device report
 * is asked whether the log partition is over the used-space limit. start() must run first to set
 * both deadlines and build the file name pattern and archive remover, and isTriggeringEvent() then
 * compares the current time with them on each event. While the partition is over the limit, the
 * archive remover keeps half the configured history.
 */
package com.syrobex.core.eventrecording.lib;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.TimeBasedFileNamingAndTriggeringPolicyBase;
import ch.qos.logback.core.rolling.helper.Compressor;
import ch.qos.logback.core.rolling.helper.FileNamePattern;
import ch.qos.logback.core.rolling.helper.TimeBasedArchiveRemover;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.CommonScriptUtilities;
import com.syrobex.common.utilities.lib.MountedDevice;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * This class extends TimeBasedFileNamingAndTriggeringPolicyBase by using CommonScriptUtilities to determine
 * the percentage of disk space used on the partition holding the active log file.
 *
 */
class SpaceRemainingAndTimeBasedRollingPolicy extends
        TimeBasedFileNamingAndTriggeringPolicyBase<ILoggingEvent> {
    private static final int TRIGGER_INTERVAL_NORMAL_PARTITION_STATE_HOURS = 24;
    private static final int TRIGGER_INTERVAL_FULL_PARTITION_HOURS = 4;
    /**
     * The comparison is strict: 81% used counts as low space, and exactly 80% does not.
     */
    private static final int MAXIMUM_USED_PERCENTAGE = 80;

    private final CommonScriptUtilities mScriptUtil;
    /**
     * Pattern without the compression suffix; it names the file closed at each rollover.
     */
    private FileNamePattern mFileNamePatternWcs;
    private long mNextLowSpaceCheck;

    @Inject
    SpaceRemainingAndTimeBasedRollingPolicy(CommonScriptUtilities scriptUtil) {
        mScriptUtil = Preconditions.checkNotNull(scriptUtil);
        mFileNamePatternWcs = null;
        mNextLowSpaceCheck = 0;
    }

    @Override
    public void start() {
        if (isStarted()) {
            return;
        }

        super.start();
        computeNextCheck();
        computeNextLowSpaceCheck();
        mFileNamePatternWcs = new FileNamePattern(Compressor.computeFileNameStr_WCS(this.tbrp.getFileNamePattern(),
                this.tbrp.getCompressionMode()), this.context);
        archiveRemover = new TimeBasedArchiveRemover(new FileNamePattern(this.tbrp.getFileNamePattern(), this.context),
                rc);
        archiveRemover.setContext(this.getContext());
        started = true;
        // History must be at least 2 because low-space mode halves it with integer division, and 1
        // / 2 is 0.
        Preconditions.checkState(tbrp.getMaxHistory() > 1, "Logging Max File History must be greater than 1. It is %s",
                tbrp.getMaxHistory());
        Preconditions.checkState(mNextLowSpaceCheck > 0, "mNextLowSpaceCheck was not set in super.start()");
    }

    private Date getDateAtMidnight(Date currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);

        return calendar.getTime();
    }

    private boolean isLocalTriggeringEvent(long dateCheck) {
        long timeNow = getCurrentTime();

        if (timeNow >= dateCheck) {
            // The elapsed name must come from the old period, before setDateInCurrentPeriod moves
            // it to now; if these were swapped, the closed file would carry the new period's name.
            this.elapsedPeriodsFileName = mFileNamePatternWcs.convert(this.dateInCurrentPeriod);
            setDateInCurrentPeriod(timeNow);
            computeNextLowSpaceCheck();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds 24 periods of rc to the day's midnight; with an hourly pattern, a period begun at 14:30
     * gives the following midnight.
     */
    protected void computeNextCheck() {
        this.nextCheck = rc.getRelativeDate(getDateAtMidnight(dateInCurrentPeriod),
                TRIGGER_INTERVAL_NORMAL_PARTITION_STATE_HOURS).getTime();
    }

    private void computeNextLowSpaceCheck() {
        this.mNextLowSpaceCheck = rc.getRelativeDate(this.dateInCurrentPeriod, TRIGGER_INTERVAL_FULL_PARTITION_HOURS)
                .getTime();
    }

    @Override
    public boolean isTriggeringEvent(File activeFile, final ILoggingEvent event) {
        if (isLocalTriggeringEvent(this.nextCheck)) {
            this.computeNextCheck();
            return true;
        } else if (getCurrentTime() >= mNextLowSpaceCheck) {
            if (isLowDiskSpace(activeFile)) {
                // For example, a configured history of 10 becomes 5; every later disk check sets
                // it again, so it returns to 10 once usage drops.
                this.archiveRemover.setMaxHistory((this.tbrp.getMaxHistory() / 2));
                // The low-space deadline has already passed, so this normally rolls over and
                // counts the next disk check from the new period start.
                return isLocalTriggeringEvent(mNextLowSpaceCheck);
            } else {
                this.archiveRemover.setMaxHistory(this.tbrp.getMaxHistory());
                this.mNextLowSpaceCheck = rc.getRelativeDate(new Date(getCurrentTime()),
                        TRIGGER_INTERVAL_FULL_PARTITION_HOURS).getTime();
                return false;
            }
        } else {
            return false;
        }
    }

    // isLowDiskSpace uses device.getCapacityPercentage() > MAXIMUM_USED_PERCENTAGE to determine the state
    private boolean isLowDiskSpace(File activeFile) {
        MountedDevice device;
        try {
            // A failed or interrupted query counts as enough space, so the else branch in
            // isTriggeringEvent schedules the next query one interval later.
            device = mScriptUtil.getMountedDeviceReport(activeFile.getAbsolutePath());
        } catch (IOException e1) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }

        return device.getCapacityPercentage() > MAXIMUM_USED_PERCENTAGE;
    }
}
