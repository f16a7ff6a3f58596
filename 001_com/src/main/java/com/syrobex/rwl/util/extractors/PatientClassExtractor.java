/*
 * Looks up an order's patient class in a caller-supplied map from class strings to property keys.
 * It returns null when there is no patient or no class. When the map has no entry, it returns an
 * unknown-key placeholder built from the raw string.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;

import java.util.Map;

public class PatientClassExtractor implements WorklistOrderComparableExtractor {

    /**
     * A raw map whose values are cast to WorklistPropertyKey on lookup.
     */
    private final Map mPatientLocationMapping;

    public PatientClassExtractor(final Map patientLocationMapping) {
        mPatientLocationMapping = patientLocationMapping;
    }

    @Override
    public WorklistPropertyKey extractValue(final WorklistOrder worklistOrder) {
        if (worklistOrder.getPatient() == null) {
            return null;
        }

        final String patientClassString = worklistOrder.getPatient().getProperty(WorklistPatient.PatientClass);
        if (patientClassString == null) {
            return null;
        }
        // The raw class string is used as the key without trimming or changing case, so "I " and
        // "I" are looked up separately.
        final WorklistPropertyKey worklistPropertyKey = (WorklistPropertyKey) mPatientLocationMapping.get(patientClassString);
        if (worklistPropertyKey == null) {
            return WorklistPropertyKey.buildUnknownWorklistPropertyKey(patientClassString);
        } else {
            return worklistPropertyKey;
        }
    }

}
