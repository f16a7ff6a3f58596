/*
 * Exposes the patient date of birth from WorklistOrderUtils.extractPatientDateOfBirth as this
 * extractor's comparable value.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;

public class PatientDobComparableExtractor implements WorklistOrderComparableExtractor {

    @Override
    public Comparable extractValue(final WorklistOrder worklistOrder) {
        return WorklistOrderUtils.extractPatientDateOfBirth(worklistOrder);
    }

}
