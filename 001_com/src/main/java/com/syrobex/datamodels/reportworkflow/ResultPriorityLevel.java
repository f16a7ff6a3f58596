package com.syrobex.datamodels.reportworkflow;

import java.util.List;

/**
 * How urgent a critical result is: the minutes within which it must be communicated, the unit to
 * show that time in, and the flag color. Levels sort by due-in time, the most urgent first.
 */
public class ResultPriorityLevel extends LabelledResultField implements Comparable<ResultPriorityLevel> {
    public enum Color {
        RED, ORANGE, YELLOW
    }

    private final Integer mDueInTime;
    private final TimeUnit mDisplayTimeUnit;
    private final Color mColor;

    public ResultPriorityLevel(String id, List labels, Integer dueInTime, TimeUnit displayTimeUnit, Color color) {
        super(id, labels);
        mDueInTime = dueInTime;
        mDisplayTimeUnit = displayTimeUnit;
        mColor = color;
    }

    /**
     * @return the due-in time in minutes
     */
    public Integer getDueInTime() {
        return mDueInTime;
    }

    public TimeUnit getDisplayTimeUnit() {
        return mDisplayTimeUnit;
    }

    public Color getColor() {
        return mColor;
    }

    public int compareTo(ResultPriorityLevel other) {
        long thisTime = mDueInTime == null ? Long.MAX_VALUE : mDueInTime.longValue();
        long otherTime = other.mDueInTime == null ? Long.MAX_VALUE : other.mDueInTime.longValue();
        return Long.compare(thisTime, otherTime);
    }
}
