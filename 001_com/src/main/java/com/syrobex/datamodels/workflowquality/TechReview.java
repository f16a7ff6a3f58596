/*
 * Holds a serializable quality review of one order, with reviewer comments and two sets of
 * findings: actions taken and quality issues. Fields are filled through setters, and the sets grow
 * only through the addAll methods or the live sets that the getters return.
 */
package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A technologist's quality review of an order's images: the quality issues found and the actions
 * taken. The server gives a submitted review its id, reviewer and review date.
 */
public class TechReview implements Serializable {
    /**
     * Fixed so that serialized reviews stay readable as long as the class changes only in
     * compatible ways.
     */
    private static final long serialVersionUID = 1L;

    private Long mId;
    private OrderInfo mOrderInfo;
    private String mComments;
    private String mReviewer;
    private Date mReviewedOn;
    /**
     * Hash sets, so entries equal by custom field and note collapse to one and order is not kept;
     * an entry changed after being added may no longer be found.
     */
    private Set<TechReviewActionTaken> mActionsTaken = new HashSet<TechReviewActionTaken>();
    private Set<TechReviewQualityIssue> mQualityIssues = new HashSet<TechReviewQualityIssue>();

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
    }

    public String getComments() {
        return mComments;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public String getReviewer() {
        return mReviewer;
    }

    public void setReviewer(String reviewer) {
        mReviewer = reviewer;
    }

    public Date getReviewedOn() {
        return mReviewedOn;
    }

    public void setReviewedOn(Date reviewedOn) {
        mReviewedOn = reviewedOn;
    }

    public Set<TechReviewActionTaken> getActionsTaken() {
        return mActionsTaken;
    }

    /**
     * The argument must be non-null; its entries are added, not the set itself.
     */
    public void addAllActionsTaken(Set<TechReviewActionTaken> actions) {
        mActionsTaken.addAll(actions);
    }

    public Set<TechReviewQualityIssue> getQualityIssues() {
        return mQualityIssues;
    }

    public void addAllQualityIssues(Set<TechReviewQualityIssue> issues) {
        mQualityIssues.addAll(issues);
    }

    public String toString() {
        return "TechReview[" + mId + ", " + mOrderInfo + ", " + mReviewer + "]";
    }
}
