/*
 * Wraps one draft id string as a WorklistDraftId whose equality, hash code and string form all
 * come from that string alone.
 */
package com.syrobex.datamodels.worklist;

/**
 * An Draft ID based on a PACS draft ID
 * 
 */
public class PacsDraftId implements WorklistDraftId {
  private final String mDraftId;

  /**
   * Constructor
   * 
   * @param draftId the draft id string
   */
  public PacsDraftId(final String draftId) {
    mDraftId = draftId;
  }

  @Override
  public String toString() {
    // Returns the bare id with no class label, so an id built from null prints as null.
    return mDraftId;
  }

  public String getId() {
    return mDraftId;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mDraftId == null) ? 0 : mDraftId.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final PacsDraftId other = (PacsDraftId)obj;
    // Two ids that both hold null compare equal, which matches the hash of 0 that hashCode gives a
    // null id.
    if (mDraftId == null) {
      if (other.mDraftId != null) {
        return false;
      }
    }
    else if (!mDraftId.equals(other.mDraftId)) {
      return false;
    }
    return true;
  }
}
