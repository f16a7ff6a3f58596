package com.syrobex.datamodels.worklist;

/**
 * The grouping of draft data and info that is stored and exchanged from the worklistpacsplugin
 * 
 */

public class WorklistDraft {

  /**
   * Data of the draft
   */
  private final WorklistDraftData mDraftData;

  /**
   * Info of the draft
   */
  private final WorklistDraftInfo mDraftInfo;

  /**
   * Constructor
   * @param draftData data of the draft
   * @param draftInfo info of the draft
   */
  public WorklistDraft(final WorklistDraftData draftData, final WorklistDraftInfo draftInfo) {
    mDraftData = draftData;
    mDraftInfo = draftInfo;
  }

  /**
   * @return the draft data
   */
  public WorklistDraftData getDraftData() {
    return mDraftData;
  }

  /**
   * @return the draft info
   */
  public WorklistDraftInfo getDraftInfo() {
    return mDraftInfo;
  }

  /**
   * Equality and hash use both the draft data and the draft info, each compared null-safely.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mDraftData == null) ? 0 : mDraftData.hashCode());
    result = prime * result + ((mDraftInfo == null) ? 0 : mDraftInfo.hashCode());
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
    // Two drafts are equal only when both parts are equal; two nulls count as equal.
    final WorklistDraft other = (WorklistDraft)obj;
    if (mDraftData == null) {
      if (other.mDraftData != null) {
        return false;
      }
    }
    else if (!mDraftData.equals(other.mDraftData)) {
      return false;
    }
    if (mDraftInfo == null) {
      if (other.mDraftInfo != null) {
        return false;
      }
    }
    else if (!mDraftInfo.equals(other.mDraftInfo)) {
      return false;
    }
    return true;
  }
}
