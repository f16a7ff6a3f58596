package com.syrobex.datamodels.workflowquality;

import java.util.Date;

/**
 * This is a mapping object for the score of a peer review.
 */
public class PeerReviewScore {
  private String mValue;
  private String mComment;
  private PeerReviewActionInitiator mInitiator;
  private Integer mAddedBy;
  private Date mAddedOn;

  /**
   * Leaves every field null. equals, hashCode and toString all handle nulls.
   */
  public PeerReviewScore() {
  }

  /**
   * Main constructor used to specify all mutable data that represents 'this' object.
   *
   * @param value Score value
   * @param comment Comment on the score
   * @param initiator Type of User that initiated the review (eg. Radiologist or Manager)
   * @param addedOn Date that the score was added to the review.
   * @param addedBy Id of the User that added the score to the review.
   */
  public PeerReviewScore(
          final String value, final String comment, final PeerReviewActionInitiator initiator,
          final Date addedOn, final Integer addedBy) {
    this.mValue = value;
    this.mComment = comment;
    this.mInitiator = initiator;
    this.mAddedOn = addedOn;
    this.mAddedBy = addedBy;
  }

  public String getValue() {
    return mValue;
  }

  public void setValue(String value) {
    this.mValue = value;
  }

  public String getComment() {
    return mComment;
  }

  public void setComment(String comment) {
    this.mComment = comment;
  }

  public PeerReviewActionInitiator getInitiator() {
    return mInitiator;
  }

  public void setInitiator(PeerReviewActionInitiator initiator) {
    this.mInitiator = initiator;
  }

  public Integer getAddedBy() {
    return mAddedBy;
  }

  public void setAddedBy(Integer addedBy) {
    this.mAddedBy = addedBy;
  }

  public Date getAddedOn() {
    return mAddedOn;
  }

  public void setAddedOn(Date addedOn) {
    this.mAddedOn = addedOn;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Mixes all five fields, matching equals. Changing a score after adding it to PeerReview's
    // score set changes its hash.
    result = prime * result + ((mAddedBy == null) ? 0 : mAddedBy.hashCode());
    result = prime * result + ((mAddedOn == null) ? 0 : mAddedOn.hashCode());
    result = prime * result + ((mComment == null) ? 0 : mComment.hashCode());
    result = prime * result + ((mInitiator == null) ? 0 : mInitiator.hashCode());
    result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
    return result;
  }

  /**
   * The initiator is compared by identity, because PeerReviewActionInitiator does not override
   * equals. Scores whose initiators are separate unknown instances with the same name are unequal.
   */
  @Override
  public boolean equals(Object obj) {
    if(this == obj) return true;
    if(obj == null) return false;
    if(getClass() != obj.getClass()) return false;
    PeerReviewScore other = (PeerReviewScore)obj;
    if(mAddedBy == null) {
      if(other.mAddedBy != null) return false;
    }
    else if(!mAddedBy.equals(other.mAddedBy)) return false;
    if(mAddedOn == null) {
      if(other.mAddedOn != null) return false;
    }
    else if(!mAddedOn.equals(other.mAddedOn)) return false;
    if(mComment == null) {
      if(other.mComment != null) return false;
    }
    else if(!mComment.equals(other.mComment)) return false;
    // The two shared initiators compare equal only when both scores hold the same constant
    // instance.
    if(mInitiator == null) {
      if(other.mInitiator != null) return false;
    }
    else if(!mInitiator.equals(other.mInitiator)) return false;
    if(mValue == null) {
      if(other.mValue != null) return false;
    }
    else if(!mValue.equals(other.mValue)) return false;
    return true;
  }

  @Override
  public String toString() {
    return "PeerReviewScore{" + "mValue='" + mValue + '\'' + ", mComment='" + mComment + '\'' + ", mInitiator="
        + mInitiator + ", mAddedBy=" + mAddedBy + ", mAddedOn=" + mAddedOn + '}';
  }
}
