/*
 * Holds one critical result communication as plain mutable fields: the order's accession number,
 * its workflow status, a legacy text priority beside an optional priority level, and who entered,
 * was assigned and completed it, and when. The copy constructor gives an editable duplicate whose
 * followup list can change without touching the source list. getMillisUntilDue combines the
 * level's due-in minutes with the entered time to tell how close the result is to being overdue.
 * The transfer objects build instances through the no-argument constructor and the setters.
 */
package com.syrobex.datamodels.reportworkflow;

import com.syrobex.datamodels.user.BasicUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A critical result of an order that must be communicated to the referring physician: its finding
 * and priority, who requested it, who it is assigned to, and how it was followed up.
 */
public class ResultCommunication {
    /**
     * The status checks below test one constant each, so a DONE communication is not reported as
     * viewed or acknowledged.
     */
    public enum Status {
        TO_BE_CALLED, IN_PROGRESS, VIEWED, ACKNOWLEDGED, DONE
    }

    private String mCommunicationId;
    private String mAccessionNumber;
    private Status mStatus;
    /**
     * Legacy priority kept as text; ResultCommunicationFilter reads it as a number where "1" ranks
     * first.
     */
    private String mPriority;
    private ResultPriorityLevel mLevel;
    private String mFinding;
    private String mComment;
    private String mInstruction;
    private String mCommunicatedTo;
    private BasicUser mEnteredBy;
    private Date mEnteredTime;
    private BasicUser mAssignedTo;
    private Date mAssignedTime;
    private BasicUser mCompletedBy;
    private Date mCompletedTime;
    /**
     * Starts as an empty list, but setCommunicationFollowups may replace it with any list, null
     * included.
     */
    private List<CommunicationFollowup> mCommunicationFollowups;

    public ResultCommunication() {
        mCommunicationFollowups = new ArrayList<CommunicationFollowup>();
    }

    /**
     * A copy to edit: the same values, with its own list of followups.
     */
    public ResultCommunication(ResultCommunication other) {
        // Users, dates and the level are shared with the source by reference, so changing a Date
        // in place shows in both objects.
        mCommunicationId = other.mCommunicationId;
        mAccessionNumber = other.mAccessionNumber;
        mStatus = other.mStatus;
        mPriority = other.mPriority;
        mLevel = other.mLevel;
        mFinding = other.mFinding;
        mComment = other.mComment;
        mInstruction = other.mInstruction;
        mCommunicatedTo = other.mCommunicatedTo;
        mEnteredBy = other.mEnteredBy;
        mEnteredTime = other.mEnteredTime;
        mAssignedTo = other.mAssignedTo;
        mAssignedTime = other.mAssignedTime;
        mCompletedBy = other.mCompletedBy;
        mCompletedTime = other.mCompletedTime;
        // A null source list gives an empty list here, so the copy always has a list of its own to
        // add to.
        mCommunicationFollowups = other.mCommunicationFollowups == null ? new ArrayList<CommunicationFollowup>()
                : new ArrayList<CommunicationFollowup>(other.mCommunicationFollowups);
    }

    public String getCommunicationId() {
        return mCommunicationId;
    }

    public void setCommunicationId(String value) {
        mCommunicationId = value;
    }

    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    public void setAccessionNumber(String value) {
        mAccessionNumber = value;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status value) {
        mStatus = value;
    }

    public String getPriority() {
        return mPriority;
    }

    public void setPriority(String value) {
        mPriority = value;
    }

    public ResultPriorityLevel getLevel() {
        return mLevel;
    }

    public void setLevel(ResultPriorityLevel value) {
        mLevel = value;
    }

    public String getFinding() {
        return mFinding;
    }

    public void setFinding(String value) {
        mFinding = value;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String value) {
        mComment = value;
    }

    public String getInstruction() {
        return mInstruction;
    }

    public void setInstruction(String value) {
        mInstruction = value;
    }

    public String getCommunicatedTo() {
        return mCommunicatedTo;
    }

    public void setCommunicatedTo(String value) {
        mCommunicatedTo = value;
    }

    public BasicUser getEnteredBy() {
        return mEnteredBy;
    }

    public void setEnteredBy(BasicUser value) {
        mEnteredBy = value;
    }

    public Date getEnteredTime() {
        return mEnteredTime;
    }

    public void setEnteredTime(Date value) {
        mEnteredTime = value;
    }

    public BasicUser getAssignedTo() {
        return mAssignedTo;
    }

    public void setAssignedTo(BasicUser value) {
        mAssignedTo = value;
    }

    public Date getAssignedTime() {
        return mAssignedTime;
    }

    public void setAssignedTime(Date value) {
        mAssignedTime = value;
    }

    public BasicUser getCompletedBy() {
        return mCompletedBy;
    }

    public void setCompletedBy(BasicUser value) {
        mCompletedBy = value;
    }

    public Date getCompletedTime() {
        return mCompletedTime;
    }

    public void setCompletedTime(Date value) {
        mCompletedTime = value;
    }

    /**
     * Returns the stored list itself, so adding to it changes this communication.
     */
    public List<CommunicationFollowup> getCommunicationFollowups() {
        return mCommunicationFollowups;
    }

    /**
     * Stores the given list without copying; a later change by the caller shows up here.
     */
    public void setCommunicationFollowups(List<CommunicationFollowup> value) {
        mCommunicationFollowups = value;
    }

    public boolean isCompleted() {
        return mStatus == Status.DONE;
    }

    public boolean isViewed() {
        return mStatus == Status.VIEWED;
    }

    public boolean isAcknowledged() {
        return mStatus == Status.ACKNOWLEDGED;
    }

    /**
     * @return the milliseconds left until the priority level's due-in time has passed since the
     * result was entered (negative when overdue); Long.MAX_VALUE without a level or entered time
     */
    public long getMillisUntilDue() {
        // Long.MAX_VALUE is larger than any real remaining time, so a communication with no level
        // or no entered time never reads as due.
        if (mLevel == null || mLevel.getDueInTime() == null || mEnteredTime == null) {
            return Long.MAX_VALUE;
        }
        // Due-in minutes times 60000 gives milliseconds: entered at T with a 30-minute level, due
        // is T + 1,800,000.
        long due = mEnteredTime.getTime() + mLevel.getDueInTime().longValue() * 60000L;
        // With due at T + 1,800,000 and now at T + 600,000, this returns 1,200,000; once now
        // passes due, the result is negative.
        return due - System.currentTimeMillis();
    }

    public String toString() {
        return "ResultCommunication[" + mCommunicationId + ", " + mAccessionNumber + ", " + mStatus + "]";
    }
}
