/*
 * Copies a PeerReview into plain fields: its scalar properties, its order info and notification
 * event, and its actions taken, scores and opinions. readResolve builds a new PeerReview from
 * them. The three collections are copied into new ArrayLists, so later changes to the collections
 * the getters returned do not alter these lists. On the way back they are handed over through add
 * methods rather than setters.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewNotificationEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Carries a PeerReview across the wire.
 */
public class PeerReviewTransferObject1 {

    private Long mId;
    /**
     * Held as the domain OrderInfo, not as an OrderInfoTransferObject1.
     */
    private OrderInfo mOrderInfo;
    private String mComments;
    private String mReviewee;
    private String mReport;
    private String mStatus;
    private String mReviewer;
    private Date mReviewedOn;
    private String mRevieweeRisId;
    private Date mDictationDate;
    /**
     * The event object itself, not a PeerReviewNotificationEventTransferObject1.
     */
    private PeerReviewNotificationEvent mNotificationDelivery;
    private List mActionsTaken;
    private List mScores;
    private List mOpinions;

    public PeerReviewTransferObject1() {
    }

    public PeerReviewTransferObject1(PeerReview peerReview) {
        mId = peerReview.getId();
        mOrderInfo = peerReview.getOrderInfo();
        mComments = peerReview.getComments();
        mReviewee = peerReview.getReviewee();
        mReport = peerReview.getReport();
        mStatus = peerReview.getStatus();
        mReviewer = peerReview.getReviewer();
        mReviewedOn = peerReview.getReviewedOn();
        mRevieweeRisId = peerReview.getRevieweeRisId();
        mDictationDate = peerReview.getDictationDate();
        mNotificationDelivery = peerReview.getNotificationDelivery();
        // The ArrayList constructor needs a collection, so this fails with a NullPointerException
        // if getActionsTaken, getScores or getOpinions returns null.
        mActionsTaken = new ArrayList(peerReview.getActionsTaken());
        mScores = new ArrayList(peerReview.getScores());
        mOpinions = new ArrayList(peerReview.getOpinions());
    }

    public PeerReview readResolve() {
        PeerReview peerReview = new PeerReview();
        peerReview.setId(mId);
        peerReview.setOrderInfo(mOrderInfo);
        peerReview.setComments(mComments);
        peerReview.setReviewee(mReviewee);
        peerReview.setReport(mReport);
        peerReview.setStatus(mStatus);
        peerReview.setReviewer(mReviewer);
        peerReview.setReviewedOn(mReviewedOn);
        peerReview.setRevieweeRisId(mRevieweeRisId);
        peerReview.setDictationDate(mDictationDate);
        peerReview.setNotificationDelivery(mNotificationDelivery);
        // The lists' elements go through the add methods into whatever collections the freshly
        // built PeerReview starts with.
        peerReview.addAllActionsTaken(mActionsTaken);
        peerReview.addScores(mScores);
        peerReview.addOpinions(mOpinions);
        return peerReview;
    }
}
