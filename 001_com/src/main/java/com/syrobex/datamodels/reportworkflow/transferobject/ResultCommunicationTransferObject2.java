/*
 * Flattens a ResultCommunication for protocol 2 and rebuilds it through readResolve, keeping the
 * legacy priority and the priority level. The status travels as its enum constant name, and
 * followups go as a copy of the model's list. The level object itself is carried, so the due-time
 * check works again after reading.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.user.BasicUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Carries a ResultCommunication for protocol 2, priority level included.
 */
public class ResultCommunicationTransferObject2 {
    private String mCommunicationId;
    private String mAccessionNumber;
    /**
     * Name of the Status constant, or null when there is none.
     */
    private String mStatus;
    private String mPriority;
    /**
     * The level object itself, not a ResultPriorityLevelTransferObject1.
     */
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
    private List mCommunicationFollowups;

    public ResultCommunicationTransferObject2() {
    }

    /**
     * A null followup list makes the ArrayList copy throw NullPointerException.
     */
    public ResultCommunicationTransferObject2(ResultCommunication communication) {
        mCommunicationId = communication.getCommunicationId();
        mAccessionNumber = communication.getAccessionNumber();
        mStatus = communication.getStatus() == null ? null : communication.getStatus().name();
        mPriority = communication.getPriority();
        // The same level object is shared with the source communication.
        mLevel = communication.getLevel();
        mFinding = communication.getFinding();
        mComment = communication.getComment();
        mInstruction = communication.getInstruction();
        mCommunicatedTo = communication.getCommunicatedTo();
        mEnteredBy = communication.getEnteredBy();
        mEnteredTime = communication.getEnteredTime();
        mAssignedTo = communication.getAssignedTo();
        mAssignedTime = communication.getAssignedTime();
        mCompletedBy = communication.getCompletedBy();
        mCompletedTime = communication.getCompletedTime();
        mCommunicationFollowups = new ArrayList(communication.getCommunicationFollowups());
    }

    /**
     * Every field is restored, level included, so getMillisUntilDue can count down again.
     */
    public ResultCommunication readResolve() {
        ResultCommunication communication = new ResultCommunication();
        communication.setCommunicationId(mCommunicationId);
        communication.setAccessionNumber(mAccessionNumber);
        // Status.valueOf throws IllegalArgumentException for an unknown name.
        communication.setStatus(mStatus == null ? null : ResultCommunication.Status.valueOf(mStatus));
        communication.setPriority(mPriority);
        communication.setLevel(mLevel);
        communication.setFinding(mFinding);
        communication.setComment(mComment);
        communication.setInstruction(mInstruction);
        communication.setCommunicatedTo(mCommunicatedTo);
        communication.setEnteredBy(mEnteredBy);
        communication.setEnteredTime(mEnteredTime);
        communication.setAssignedTo(mAssignedTo);
        communication.setAssignedTime(mAssignedTime);
        communication.setCompletedBy(mCompletedBy);
        communication.setCompletedTime(mCompletedTime);
        // The received list is used without copying; null becomes an empty list.
        communication.setCommunicationFollowups(mCommunicationFollowups == null ? new ArrayList() : mCommunicationFollowups);
        return communication;
    }
}
