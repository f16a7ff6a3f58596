/*
 * Holds one followup's text, author and entry time, all set at construction. compareTo orders
 * followups by entry time.
 */
package com.syrobex.datamodels.reportworkflow;

import com.syrobex.datamodels.user.BasicUser;

import java.util.Date;

/**
 * A note added to a critical result communication; followups sort by the time they were entered.
 */
public class CommunicationFollowup implements Comparable<CommunicationFollowup> {
    private final String mFollowupText;
    private final BasicUser mEnteredBy;
    private final Date mEnteredTime;

    public CommunicationFollowup(String followupText, BasicUser enteredBy, Date enteredTime) {
        mFollowupText = followupText;
        mEnteredBy = enteredBy;
        mEnteredTime = enteredTime;
    }

    public String getFollowupText() {
        return mFollowupText;
    }

    public BasicUser getEnteredBy() {
        return mEnteredBy;
    }

    public Date getEnteredTime() {
        return mEnteredTime;
    }

    public int compareTo(CommunicationFollowup other) {
        // A followup without an entered time sorts before one with a time, and two without times
        // compare as equal. For example, null against any date gives -1, and a date against null
        // gives 1.
        if (mEnteredTime == null || other.mEnteredTime == null) {
            return mEnteredTime == null ? (other.mEnteredTime == null ? 0 : -1) : 1;
        }
        return mEnteredTime.compareTo(other.mEnteredTime);
    }
}
