package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

public interface PatientRecordContainer {

    /**
     * Shows (or passes focus to) the given patient record.
     */
    void showPatientRecord(PatientRecord patientRecord);

    /**
     * Removes the given patient record.
     */
    void removePatientRecord(PatientRecord patientRecord);

    /**
     * Highlights the given patient record.
     */
    void highlightPatientRecord(PatientRecord patientRecord);

    /**
     * Suspends all components.
     */
    void suspendAll();

    /**
     * Empty list means the record for this item can close without a prompt.
     */
    List confirmClosing(UniversalWorkflowItemId universalWorkflowItemId);

    /**
     * Read after a removal to detect that the last tab has gone.
     */
    int getNumberOfOpenPatientRecords();
}
