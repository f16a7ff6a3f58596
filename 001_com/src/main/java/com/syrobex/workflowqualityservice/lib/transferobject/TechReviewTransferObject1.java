/*
 * Copies a TechReview's id, order info, comments, reviewer, review time, actions taken and quality
 * issues into plain fields and back. Both collections are carried as lists and are turned back
 * into sets when readResolve rebuilds the review.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.TechReview;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Carries a TechReview across the wire.
 */
public class TechReviewTransferObject1 {

    private Long mId;
    private OrderInfo mOrderInfo;
    private String mComments;
    private String mReviewer;
    private Date mReviewedOn;
    private List mActionsTaken;
    private List mQualityIssues;

    public TechReviewTransferObject1() {
    }

    public TechReviewTransferObject1(TechReview techReview) {
        mId = techReview.getId();
        mOrderInfo = techReview.getOrderInfo();
        mComments = techReview.getComments();
        mReviewer = techReview.getReviewer();
        mReviewedOn = techReview.getReviewedOn();
        // Copied into a new list so it no longer follows the collection getActionsTaken returned;
        // a null collection throws NullPointerException.
        mActionsTaken = new ArrayList(techReview.getActionsTaken());
        mQualityIssues = new ArrayList(techReview.getQualityIssues());
    }

    public TechReview readResolve() {
        TechReview techReview = new TechReview();
        techReview.setId(mId);
        techReview.setOrderInfo(mOrderInfo);
        techReview.setComments(mComments);
        techReview.setReviewer(mReviewer);
        techReview.setReviewedOn(mReviewedOn);
        // Wrapped in a HashSet first, so elements equal under equals collapse to one; a list of
        // three actions, two of them equal, adds two.
        techReview.addAllActionsTaken(new HashSet(mActionsTaken));
        techReview.addAllQualityIssues(new HashSet(mQualityIssues));
        return techReview;
    }
}
