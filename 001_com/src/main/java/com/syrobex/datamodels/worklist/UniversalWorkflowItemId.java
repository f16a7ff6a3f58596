package com.syrobex.datamodels.worklist;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.UUID;

/**
 * An alternative to WorkflowItemId that utilizes UUIDs to fulfill the WorkflowItemId context. To be used over
 * WorkflowItemId when identifying WorkflowItems as they match the unique context of the data
 * 
 * To avoid the collision of data being imported into the APP with the same accession number. (i.e. lunch priors being
 * accidentally over written)
 * 
 */

public final class UniversalWorkflowItemId implements Serializable {

  /**
   * The accession number
   */
  private final String        mAccessionNumber;

  /**
   * The PID
   */
  private final String        mPatientId;

  /**
   * The Study Instance UID
   */
  private final String        mStudyInstanceUid;

  /**
   * The UUID used to identify the object
   */
  private final UUID          mUuid;

  /**
   * The set of other accession numbers that are associated with this entry
   */
  private final ImmutableSet<String> mLinkedAccessionNumbers;

  /**
   * Construct a UWII from a normal workflowitem id (Usually just <code>id.getAccessionNumber, id.getPatientId </code>
   * of <code> Id</code>).
   * 
   * @param id the workflow item id
   */
  public UniversalWorkflowItemId(final WorkflowItemId id) {
    // A null WorkflowItemId yields null accession number and patient id rather than a
    // NullPointerException.
    this(id == null ? null : id.getAccessionNumber(), id == null ? null : id.getPatientId());
  }

  /**
   * Construct a UniversalWorkflowItemId with a accession number and PID and a new, random UUID.
   * 
   * @param accessionNumber the accession number of the work item
   * @param patientId the patient ID of the work item
   */
  public UniversalWorkflowItemId(final String accessionNumber, final String patientId) {
    this(accessionNumber, patientId, ImmutableSet.of());
  }

  /**
   * Construct a UniversalWorkflowItemId with a accession number, PID and Study Instance UID and a new, random UUID.
   * 
   * @param accessionNumber the accession number of the work item
   * @param patientId the patient ID of the work item
   * @param newStudyInstanceUid the studyInstanceUid
   */
  public UniversalWorkflowItemId(final String accessionNumber, final String patientId,
      final String newStudyInstanceUid) {
    this(accessionNumber, patientId, newStudyInstanceUid, ImmutableSet.of());
  }

  /**
   * Construct a UniversalWorkflowItemId with a accession number PID, a new random UUID and a Set of linked accession
   * numbers.
   * 
   * @param accessionNumber the accession number of the work item
   * @param patientId the patient ID of the work item
   * @param linkedAccessionNumbers a set of linked accession numbers for this work item
   */
  public UniversalWorkflowItemId(final String accessionNumber, final String patientId,
      final ImmutableSet linkedAccessionNumbers) {
    // The study instance UID defaults to the empty string, not null, on this path.
    this(accessionNumber, patientId, "", linkedAccessionNumbers);
  }

  /**
   * Construct a UniversalWorkflowItemId with a accession number PID, a new random UUID and a Set of linked accession
   * numbers.
   * 
   * @param newAccessionNumber the accession number of the work item
   * @param newPatientId the patient ID of the work item
   * @param newStudyInstanceUid the studyInstanceUid
   * @param linkedAccessionNumbers a set of linked accession numbers for this work item
   */
  public UniversalWorkflowItemId(final String newAccessionNumber, final String newPatientId,
      final String newStudyInstanceUid, final ImmutableSet linkedAccessionNumbers) {
    // Every public constructor ends here, so each new instance gets a fresh random UUID and two
    // instances built from identical arguments are never equal.
    this(newAccessionNumber, newPatientId, newStudyInstanceUid, UUID.randomUUID(), linkedAccessionNumbers);
  }

  /**
   * Construct a UniversalWorkflowItemId using the specified accession number, PID and UUID.
   * 
   * @param accessionNumber the accession number of the work item
   * @param patientId the patient ID of the work item
   * @param studyInstanceUid the studyInstanceUid
   * @param uuid a UUID associated with this work item
   * @param linkedAccessionNumbers a set of linked accession numbers for this work item
   */
  private UniversalWorkflowItemId(final String accessionNumber, final String patientId, final String studyInstanceUid,
      final UUID uuid, final ImmutableSet linkedAccessionNumbers) {
    // linkedAccessionNumbers should not contain accession number
    Preconditions.checkArgument(!linkedAccessionNumbers.contains(accessionNumber));

    // The precondition above throws IllegalArgumentException when the accession number also
    // appears among the linked numbers; a null linked set throws NullPointerException there
    // instead.
    mAccessionNumber = accessionNumber;
    mPatientId = patientId;
    mStudyInstanceUid = studyInstanceUid;
    mUuid = uuid;
    mLinkedAccessionNumbers = linkedAccessionNumbers;
  }

  /**
   * Gets this UniversalWorkflowItemId's UUID.
   * 
   * @return the UUID of this work item
   */
  public Object getUuid() {
    return mUuid;
  }

  /**
   * Gets this UniversalWorkflowItemId's accession number.
   * 
   * @return The accession number of this work item
   */
  public String getAccessionNumber() {
    return mAccessionNumber;
  }

  /**
   * Gets this UniversalWorkflowItemId's patient id.
   * 
   * @return The patient id of this work item
   */
  public String getPatientId() {
    return mPatientId;
  }

  /**
   * Gets this UniversalWorkflowItemId's study instance uid.
   * 
   * @return The study instance uid of this work item
   */
  public String getStudyInstanceUid() {
    return mStudyInstanceUid;
  }

  /**
   * Gets the linked accession numbers of this work item.
   * 
   * @return the linked accession numbers
   */
  public ImmutableSet<String> getLinkedAcccessionNumbers() {
    return mLinkedAccessionNumbers;
  }

  @Override
  public String toString() {
    return new StringBuilder("UWII ").append("Uuid[").append(mUuid).append("] ").append("Acc[")
        .append(mAccessionNumber).append("] ").append("Pid[").append(mPatientId).append("] ").append("StudyUid[")
        .append(mStudyInstanceUid).append("] ").append("LinkedAcc").append(mLinkedAccessionNumbers).toString();
  }

  /**
   * Identity is the UUID alone; accession number, patient id, study UID and linked numbers are
   * ignored by both hashCode and equals.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mUuid == null) ? 0 : mUuid.hashCode());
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
      // Comparing with a WorkflowItemId throws rather than returning false, so mixing both id
      // kinds in one collection or map can throw during lookup.
      if (obj instanceof WorkflowItemId) {
        throw new IllegalArgumentException(new StringBuilder("Potentially invalid comparison: cannot compare ")
            .append(obj).append(" with ").append(this).toString());
      }
      return false;
    }
    final UniversalWorkflowItemId other = (UniversalWorkflowItemId)obj;
    if (mUuid == null) {
      if (other.mUuid != null) {
        return false;
      }
    }
    else if (!mUuid.equals(other.mUuid)) {
      return false;
    }
    return true;
  }

}
