/*
 * Yields an order's patient location department for sorting or display, replaced by the mapped
 * value when the supplied map holds a non-blank entry for it.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;

import java.util.Map;

public class PatientLocationExtractor implements WorklistOrderComparableExtractor
{
    /**
     * Raw map keyed by the patient location string, whose values are cast to String on lookup.
     */
    private final Map mPatientLocationMapping;

    public PatientLocationExtractor(Map patientLocationMapping)
    {
        mPatientLocationMapping = patientLocationMapping;
    }

    public Comparable extractValue(WorklistOrder worklistOrder)
    {
        if (worklistOrder.getPatient() == null)
        {
            return null;
        }
        String patientLocation = worklistOrder.getPatient().getProperty(WorklistPatient.PatientLocationDepartment);
        String localizedLocation = (String) mPatientLocationMapping.get(patientLocation);
        // A missing or blank mapping keeps the raw location, so an unmapped department is returned
        // as it is.
        return StringCheck.isStringBlank(localizedLocation) ? patientLocation : localizedLocation;
    }

}
