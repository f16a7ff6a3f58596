package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Date;

/**
 * This is a mapping object for specific actions imposed or taken based off a peer review. Action
 * types are given by a custom user field.
 */
public class PeerReviewActionTaken implements Serializable {
  private static final long serialVersionUID = -7795675489856961504L;

  /**
   * All fields start null, and every getter may return null.
   */
  private CustomUserField mCustomUserField = null;
  private String mNote = null;
  private PeerReviewActionInitiator mInitiator = null;
  private Date mAddedOn = null;
  private Integer mAddedBy = null;

  public CustomUserField getCustomUserField() {
    return mCustomUserField;
  }

  public void setCustomUserField(CustomUserField customUserField) {
    this.mCustomUserField = customUserField;
  }

  /**
   * Returns the name of the custom user field of the peer review action.
   *
   * @return String of the user field name, null if there is no custom user field.
   */
  @Deprecated
  public String getUserFieldName() {
    return mCustomUserField != null ? mCustomUserField.getName() : null;
  }

  /**
   * Sets the name of the custom user field of the peer review action, creating the field if needed.
   *
   * @param userFieldName String of the user field name.
   */
  @Deprecated
  public void setUserFieldName(final String userFieldName) {
    // Creates the field lazily so that setting a name works on a fresh action. Any other data
    // already in an existing field is kept.
    if(mCustomUserField == null) {
      mCustomUserField = new CustomUserField();
    }
    mCustomUserField.setName(userFieldName);
  }


  public String getNote() {
    return mNote;
  }

  public void setNote(String note) {
    this.mNote = note;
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
    // Mixes all five fields. Changing any of them after the action is added to a PeerReview set
    // changes its hash.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mAddedBy == null) ? 0 : mAddedBy.hashCode());
    result = prime * result + ((mAddedOn == null) ? 0 : mAddedOn.hashCode());
    result = prime * result + ((mCustomUserField == null) ? 0 : mCustomUserField.hashCode());
    result = prime * result + ((mInitiator == null) ? 0 : mInitiator.hashCode());
    result = prime * result + ((mNote == null) ? 0 : mNote.hashCode());
    return result;
  }

  /**
   * The initiator is compared with PeerReviewActionInitiator.equals, which is identity. Two
   * actions whose initiators were built separately for the same unknown name are therefore
   * unequal.
   */
  @Override
  public boolean equals(Object obj) {
    if(this == obj)
      return true;
    if(obj == null)
      return false;
    if(getClass() != obj.getClass())
      return false;
    PeerReviewActionTaken other = (PeerReviewActionTaken)obj;
    if(mAddedBy == null) {
      if(other.mAddedBy != null)
        return false;
    }
    else if(!mAddedBy.equals(other.mAddedBy))
      return false;
    if(mAddedOn == null) {
      if(other.mAddedOn != null)
        return false;
    }
    else if(!mAddedOn.equals(other.mAddedOn))
      return false;
    if(mCustomUserField == null) {
      if(other.mCustomUserField != null)
        return false;
    }
    else if(!mCustomUserField.equals(other.mCustomUserField))
      return false;
    if(mInitiator == null) {
      if(other.mInitiator != null)
        return false;
    }
    else if(!mInitiator.equals(other.mInitiator))
      return false;
    if(mNote == null) {
      if(other.mNote != null)
        return false;
    }
    else if(!mNote.equals(other.mNote))
      return false;
    return true;
  }


  @Override
  public String toString() {
    return "PeerReviewActionTaken{" + "mCustomUserField=" + mCustomUserField + ", mNote='" + mNote + '\''
        + ", mInitiator=" + mInitiator + ", mAddedOn=" + mAddedOn + ", mAddedBy=" + mAddedBy + '}';
  }
}
