/*
 * Contract for one open patient record: its Swing component, activation, backgrounding and closing
 * callbacks, report display, order refresh and closing-confirmation messages.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

public interface PatientRecord {

    PatientRecordComponent getComponent();

    void patientRecordActivated();

    void showReport(String reportText);

    UniversalWorkflowItemId getAssociatedUniversalItemId();

    void refreshOrder();

    void close();

    void patientRecordBackgrounded();

    List confirmClosing();

    String getInitialTabName();
}
