package com.syrobex.datamodels.worklist;

/**
 * A key used to uniquely identify workflow items. Pacs plugins should maintain the same context with their workflow
 * item id as the pacs does with its order id, custom report UID etc.
 * 
 */
public final class WorkflowItemId {

  /**
   * The accession number
   */
  private final String mAccessionNumber;

  /**
   * The PID
   */
  private final String mPatientId;

  /**
   * Construct a WorkflowItemId
   * 
   * @param accNum the accession number
   * @param mrn the medical record number
   */
  public WorkflowItemId(final String accNum, final String mrn) {
    mAccessionNumber = accNum;
    mPatientId = mrn;
  }

  /**
   * Get this id's accession number.
   * 
   * @return The accession number of this work item
   */
  public final String getAccessionNumber() {
    return mAccessionNumber;
  }

  /**
   * Get this id's patient id (MRN).
   * 
   * @return The patient ID of this work item
   */
  public final String getPatientId() {
    return mPatientId;
  }

  @Override
  public String toString() {
    return new StringBuilder(getClass().getSimpleName()).append(" [Acc#: ").append(mAccessionNumber).append(", Pid: ")
        .append(mPatientId).append("]").toString();
  }

  /**
   * Hash and equality use both accession number and patient id; the methods are final so
   * subclasses cannot change this contract.
   */
  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mAccessionNumber == null) ? 0 : mAccessionNumber.hashCode());
    result = prime * result + ((mPatientId == null) ? 0 : mPatientId.hashCode());
    return result;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof WorkflowItemId)) {
      // This branch never runs when obj is a WorkflowItemId; any UniversalWorkflowItemId passed in
      // throws instead of returning false, mirroring the check in that class.
      if (obj instanceof UniversalWorkflowItemId) {
        throw new IllegalArgumentException(new StringBuilder("Potentially invalid comparison: cannot compare ")
            .append(obj).append(" with ").append(this).toString());
      }
      return false;
    }
    final WorkflowItemId other = (WorkflowItemId)obj;
    if (mAccessionNumber == null) {
      if (other.mAccessionNumber != null) {
        return false;
      }
    }
    else if (!mAccessionNumber.equals(other.mAccessionNumber)) {
      return false;
    }
    if (mPatientId == null) {
      if (other.mPatientId != null) {
        return false;
      }
    }
    else if (!mPatientId.equals(other.mPatientId)) {
      return false;
    }
    return true;
  }

}
