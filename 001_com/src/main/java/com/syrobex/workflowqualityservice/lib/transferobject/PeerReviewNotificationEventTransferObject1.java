/*
 * Copies a PeerReviewNotificationEvent's id, type code, owner and user ids, insert and last
 * attempt times and retry count into plain fields. readResolve builds a new event from them. The
 * type is read with getTypeCode and written back with setType, so only its string code is carried.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.PeerReviewNotificationEvent;
import java.util.Date;

/**
 * Carries a PeerReviewNotificationEvent across the wire, its type by code.
 */
public class PeerReviewNotificationEventTransferObject1 {

    private Long mId;
    /**
     * The type as the string getTypeCode returns it; setType receives that same string back.
     */
    private String mTypeCode;
    private Long mOwnerId;
    private Long mUserId;
    private Date mInsertTime;
    private Date mLastAttemptTime;
    /**
     * A boxed Integer, so it can hold null as well as a count.
     */
    private Integer mRetries;

    public PeerReviewNotificationEventTransferObject1() {
    }

    public PeerReviewNotificationEventTransferObject1(PeerReviewNotificationEvent peerReviewNotificationEvent) {
        mId = peerReviewNotificationEvent.getId();
        mTypeCode = peerReviewNotificationEvent.getTypeCode();
        mOwnerId = peerReviewNotificationEvent.getOwnerId();
        mUserId = peerReviewNotificationEvent.getUserId();
        mInsertTime = peerReviewNotificationEvent.getInsertTime();
        mLastAttemptTime = peerReviewNotificationEvent.getLastAttemptTime();
        mRetries = peerReviewNotificationEvent.getRetries();
    }

    /**
     * Each call builds a separate event; the id is copied as is, so repeated calls give events
     * sharing one id.
     */
    public PeerReviewNotificationEvent readResolve() {
        PeerReviewNotificationEvent peerReviewNotificationEvent = new PeerReviewNotificationEvent();
        peerReviewNotificationEvent.setId(mId);
        peerReviewNotificationEvent.setType(mTypeCode);
        peerReviewNotificationEvent.setOwnerId(mOwnerId);
        peerReviewNotificationEvent.setUserId(mUserId);
        peerReviewNotificationEvent.setInsertTime(mInsertTime);
        peerReviewNotificationEvent.setLastAttemptTime(mLastAttemptTime);
        peerReviewNotificationEvent.setRetries(mRetries);
        return peerReviewNotificationEvent;
    }
}
