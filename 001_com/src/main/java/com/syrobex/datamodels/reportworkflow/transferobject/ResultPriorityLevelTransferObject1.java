/*
 * Converts a ResultPriorityLevel to its id, labels, due-in minutes, and the enum names of its
 * display unit and color, then rebuilds it in readResolve. A null unit or color stays null both
 * ways.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.TimeUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a ResultPriorityLevel as its id, labels, due-in minutes, display unit and color.
 */
public class ResultPriorityLevelTransferObject1 {
    private String mId;
    private List mLabels;
    /**
     * Minutes, as ResultPriorityLevel stores them; null is allowed and sorts such a level last.
     */
    private Integer mDueInTime;
    /**
     * Name of the TimeUnit constant, or null.
     */
    private String mDisplayTimeUnit;
    /**
     * Name of the Color constant, or null.
     */
    private String mColor;

    public ResultPriorityLevelTransferObject1() {
    }

    public ResultPriorityLevelTransferObject1(ResultPriorityLevel level) {
        mId = level.getId();
        // A null label list makes the ArrayList copy throw NullPointerException.
        mLabels = new ArrayList(level.getLabels());
        mDueInTime = level.getDueInTime();
        mDisplayTimeUnit = level.getDisplayTimeUnit() == null ? null : level.getDisplayTimeUnit().name();
        mColor = level.getColor() == null ? null : level.getColor().name();
    }

    /**
     * TimeUnit.valueOf and Color.valueOf throw IllegalArgumentException for a name that matches no
     * constant.
     */
    public ResultPriorityLevel readResolve() {
        return new ResultPriorityLevel(mId, mLabels, mDueInTime,
                mDisplayTimeUnit == null ? null : TimeUnit.valueOf(mDisplayTimeUnit),
                mColor == null ? null : ResultPriorityLevel.Color.valueOf(mColor));
    }
}
