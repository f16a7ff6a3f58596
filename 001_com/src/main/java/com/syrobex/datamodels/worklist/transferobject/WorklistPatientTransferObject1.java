/*
 * Transfers a patient record as a map of its non-null property values, by way of
 * PropertyMapTransferObject.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.WorklistPatient;

/**
 * Carries a WorklistPatient as its property values.
 */
public class WorklistPatientTransferObject1 extends PropertyMapTransferObject {
    public WorklistPatientTransferObject1() {
    }

    public WorklistPatientTransferObject1(WorklistPatient patient) {
        super(patient);
    }

    public WorklistPatient readResolve() {
        // Builds a fresh patient and fills it by property name.
        return fill(new WorklistPatient());
    }
}
