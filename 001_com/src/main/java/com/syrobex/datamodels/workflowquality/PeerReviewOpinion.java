package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;

/**
 * This is a mapping object and is used to hold an opinion type based off a peer review. Opinion
 * types are given by a custom user field.
 */
public class PeerReviewOpinion implements Serializable {
  private static final long serialVersionUID = 8555172596041831358L;

  /**
   * Both fields start null.
   */
  private CustomUserField mCustomUserField = null;
  private String mNote = null;

  public CustomUserField getCustomUserField() {
    return mCustomUserField;
  }

  public void setCustomUserField(CustomUserField customUserField) {
    this.mCustomUserField = customUserField;
  }

  /**
   * Returns the name of the custom user field of the peer review opinion.
   *
   * @return String of the user field name, null if there is no custom user field.
   */
  @Deprecated
  public String getUserFieldName() {
    return mCustomUserField != null ? mCustomUserField.getName() : null;
  }

  /**
   * Sets the name of the custom user field of the peer review opinion, creating the field if needed.
   *
   * @param userFieldName String of the user field name.
   */
  @Deprecated
  public void setUserFieldName(final String userFieldName) {
    // Creates the field only when absent so that setting a name works on a fresh opinion. Other
    // data in an existing field is kept.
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

  /**
   * @see Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Equality and hash use both the field and the note. Mutating an opinion after adding it to
    // PeerReview's opinion set changes its hash.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mCustomUserField == null) ? 0 : mCustomUserField.hashCode());
    result = prime * result + ((mNote == null) ? 0 : mNote.hashCode());
    return result;
  }

  /**
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    if(obj == null) {
      return false;
    }
    if(getClass() != obj.getClass()) {
      return false;
    }
    PeerReviewOpinion other = (PeerReviewOpinion)obj;
    if(mCustomUserField == null) {
      if(other.mCustomUserField != null) {
        return false;
      }
    }
    else if(!mCustomUserField.equals(other.mCustomUserField)) {
      return false;
    }
    if(mNote == null) {
      if(other.mNote != null) {
        return false;
      }
    }
    else if(!mNote.equals(other.mNote)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "PeerReviewOpinion{" + "mCustomUserField=" + mCustomUserField + ", mNote='" + mNote + '\'' + '}';
  }
}
