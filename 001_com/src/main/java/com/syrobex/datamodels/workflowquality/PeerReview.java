package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Core object of workflow quality. In other words, this represents a peer review item all of it's
 * content and meta content or structure around it.
 */
public class PeerReview implements Serializable {
  /**
   * Status is a free-form String; setStatus does not check that it is one of these two values.
   */
  public static final String PENDING_STATUS = "pending";
  public static final String COMPLETED_STATUS = "completed";
  private Long mId;
  private OrderInfo mOrderInfo;
  private String mComments;
  private String mReviewee; // a single peer review is for a single reviewee
  private String mReport;
  private String mStatus;
  private String mReviewer; // user who performed this review
  private Date mReviewedOn;
  private String mRevieweeRisId;
  private Date mDictationDate;
  private PeerReviewNotificationEvent mNotificationDelivery;
  /**
   * These are HashSets of elements whose hashCode depends on mutable fields. Changing an element
   * after it has been added can leave it unreachable by contains or remove.
   */
  private Set mActionsTaken = new HashSet();
  private Set mScores = new HashSet();
  private Set mOpinions = new HashSet();

  public Long getId() {
    return mId;
  }

  /**
   * Returns the id of this PeerReview as a String.
   *
   * @return mId as a String, null if mId is null.
   */
  @Deprecated
  public String getIdStr() {
    // Unboxes mId, so this relies on the null check first. For example, 42L becomes "42".
    return mId == null ? null : Long.toString(mId);
  }

  public void setId(Long id) {
    this.mId = id;
  }

  /**
   * Sets the PeerReview id from a String.
   *
   * @param idStr String of mId, null if mId should be null.
   */
  @Deprecated
  public void setIdStr(final String idStr) {
    // Long.parseLong throws NumberFormatException for empty, non-numeric or out-of-range text. A
    // null argument clears the id instead.
    this.mId = idStr != null ? Long.parseLong(idStr) : null;
  }

  public OrderInfo getOrderInfo() {
    return mOrderInfo;
  }

  public void setOrderInfo(OrderInfo orderInfo) {
    this.mOrderInfo = orderInfo;
  }

  public String getComments() {
    return mComments;
  }

  public void setComments(String comments) {
    this.mComments = comments;
  }

  public String getStatus() {
    return mStatus;
  }

  public void setStatus(String status) {
    this.mStatus = status;
  }

  /**
   * Returns the peer review name of the single user that was reviewed.
   *
   * @return String of name.
   */
  public String getReviewee() {
    return mReviewee;
  }

  public void setReviewee(String reviewee) {
    this.mReviewee = reviewee;
  }

  /**
   * Returns the RIS id associated to the single user that was reviewed.
   *
   * @return String of a RIS id.
   */
  public String getRevieweeRisId() {
    return mRevieweeRisId;
  }

  public void setRevieweeRisId(String revieweeRisId) {
    this.mRevieweeRisId = revieweeRisId;
  }

  public Date getDictationDate() {
    return mDictationDate;
  }

  public void setDictationDate(Date dictationDate) {
    this.mDictationDate = dictationDate;
  }

  /**
   * Return the first item in mOpinions as the preferred opinion to ensure we are backwards
   * compatible.
   *
   * @return PeerReviewOpinion that is the first contained in the opinion set, null if there is none.
   */
  @Deprecated
  public PeerReviewOpinion getOpinion() {
    // mOpinions is a HashSet, so with more than one opinion the one returned follows hash order,
    // not insertion order.
    PeerReviewOpinion ppro = null;
    if(mOpinions != null && !mOpinions.isEmpty()) {
      Iterator<PeerReviewOpinion> iter = mOpinions.iterator();
      ppro = iter.next();
    }
    return ppro;
  }

  /**
   * Adds the given PeerReviewOpinion to the opinions of this object.
   *
   * @param opinion PeerReviewOpinion to add.
   */
  @Deprecated
  public void setOpinion(final PeerReviewOpinion opinion) {
    // This adds to the set rather than replacing anything. Earlier opinions stay, and an opinion
    // equal to one already present is not added twice.
    this.mOpinions.add(opinion);
  }

  public PeerReviewNotificationEvent getNotificationDelivery() {
    return mNotificationDelivery;
  }

  public void setNotificationDelivery(PeerReviewNotificationEvent delivery) {
    this.mNotificationDelivery = delivery;
  }

  /**
   * Returns the live set, so changes made through it change this review and its equals and
   * hashCode.
   */
  public Set getOpinions() {
    return mOpinions;
  }

  public void addOpinions(PeerReviewOpinion... opinions) {
    // Calling this with no arguments adds nothing.
    addOpinions(Arrays.asList(opinions));
  }

  public void addOpinions(Collection opinions) {
    // A null collection makes addAll throw NullPointerException.
    this.mOpinions.addAll(opinions);
  }

  public Set getScores() {
    return mScores;
  }

  public void addScores(PeerReviewScore... scores) {
    addScores(Arrays.asList(scores));
  }

  public void addScores(Collection scores) {
    this.mScores.addAll(scores);
  }

  public Set getActionsTaken() {
    // This is a read-only view that still reflects later changes. Mutate the set only through
    // addActionTaken and removeActionTaken.
    return Collections.unmodifiableSet(mActionsTaken);
  }

  public void addActionTaken(PeerReviewActionTaken actionTaken) {
    this.mActionsTaken.add(actionTaken);
  }

  public void addAllActionsTaken(Collection actionsTaken) {
    // Every element must be a PeerReviewActionTaken or a ClassCastException is thrown. Elements
    // handled before the bad one stay added.
    for(Object actionTaken : actionsTaken) {
      addActionTaken((PeerReviewActionTaken)actionTaken);
    }
  }

  public void removeActionTaken(PeerReviewActionTaken actionTaken) {
    this.mActionsTaken.remove(actionTaken);
  }

  /**
   * Returns the user that performed this peer review.
   *
   * @return String identifying the reviewer.
   */
  public String getReviewer() {
    return mReviewer;
  }

  public void setReviewer(String reviewer) {
    this.mReviewer = reviewer;
  }

  public Date getReviewedOn() {
    return mReviewedOn;
  }

  public void setReviewedOn(Date reviewedOn) {
    this.mReviewedOn = reviewedOn;
  }

  public String getReport() {
    return mReport;
  }

  public void setReport(String report) {
    this.mReport = report;
  }

  /**
   * Compares every field, including the three sets. Two reviews with the same id but different
   * content are not equal.
   */
  @Override
  public boolean equals(Object o) {
    if(this == o) return true;
    if(o == null || getClass() != o.getClass()) return false;

    PeerReview that = (PeerReview)o;

    if(mActionsTaken != null ? !mActionsTaken.equals(that.mActionsTaken) : that.mActionsTaken != null)
      return false;
    if(mComments != null ? !mComments.equals(that.mComments) : that.mComments != null) return false;
    if(mDictationDate != null ? !mDictationDate.equals(that.mDictationDate) : that.mDictationDate != null)
      return false;
    if(mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
    if(mNotificationDelivery != null ? !mNotificationDelivery.equals(that.mNotificationDelivery) :
        that.mNotificationDelivery != null)
      return false;
    if(mOpinions != null ? !mOpinions.equals(that.mOpinions) : that.mOpinions != null) return false;
    if(mOrderInfo != null ? !mOrderInfo.equals(that.mOrderInfo) : that.mOrderInfo != null)
      return false;
    if(mReport != null ? !mReport.equals(that.mReport) : that.mReport != null) return false;
    if(mReviewedOn != null ? !mReviewedOn.equals(that.mReviewedOn) : that.mReviewedOn != null)
      return false;
    if(mReviewee != null ? !mReviewee.equals(that.mReviewee) : that.mReviewee != null) return false;
    if(mRevieweeRisId != null ? !mRevieweeRisId.equals(that.mRevieweeRisId) : that.mRevieweeRisId != null)
      return false;
    if(mReviewer != null ? !mReviewer.equals(that.mReviewer) : that.mReviewer != null) return false;
    if(mScores != null ? !mScores.equals(that.mScores) : that.mScores != null) return false;
    if(mStatus != null ? !mStatus.equals(that.mStatus) : that.mStatus != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals so equal reviews hash alike. The value changes whenever any
    // field or set changes, so don't mutate a review while it sits in a hash-based collection.
    int result = mId != null ? mId.hashCode() : 0;
    result = 31 * result + (mOrderInfo != null ? mOrderInfo.hashCode() : 0);
    result = 31 * result + (mComments != null ? mComments.hashCode() : 0);
    result = 31 * result + (mReviewee != null ? mReviewee.hashCode() : 0);
    result = 31 * result + (mReport != null ? mReport.hashCode() : 0);
    result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
    result = 31 * result + (mReviewer != null ? mReviewer.hashCode() : 0);
    result = 31 * result + (mReviewedOn != null ? mReviewedOn.hashCode() : 0);
    result = 31 * result + (mRevieweeRisId != null ? mRevieweeRisId.hashCode() : 0);
    result = 31 * result + (mDictationDate != null ? mDictationDate.hashCode() : 0);
    result = 31 * result + (mNotificationDelivery != null ? mNotificationDelivery.hashCode() : 0);
    result = 31 * result + (mActionsTaken != null ? mActionsTaken.hashCode() : 0);
    result = 31 * result + (mScores != null ? mScores.hashCode() : 0);
    result = 31 * result + (mOpinions != null ? mOpinions.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The output includes the full comments and report text.
    return "PeerReview{" + "mId=" + mId + ", mOrderInfo=" + mOrderInfo + ", mComments='" + mComments + '\''
        + ", mReviewee='" + mReviewee + '\'' + ", mReport='" + mReport + '\'' + ", mStatus='" + mStatus + '\''
        + ", mReviewer='" + mReviewer + '\'' + ", mReviewedOn=" + mReviewedOn + ", mRevieweeRisId='" + mRevieweeRisId
        + '\'' + ", mDictationDate=" + mDictationDate + ", mNotificationDelivery=" + mNotificationDelivery
        + ", mActionsTaken=" + mActionsTaken + ", mScores=" + mScores + ", mOpinions=" + mOpinions + '}';
  }
}
