/*
 * Turns an order's patient name into title-cased text through ExtractorUtilities.toTitleCase. The
 * static helpers let other code format names without creating an extractor.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public class PatientNameExtractor implements WorklistOrderComparableExtractor
{
    public Comparable extractValue(WorklistOrder worklistOrder)
    {
        return extractPatientName(worklistOrder);
    }

    public static String extractPatientName(WorklistOrder worklistOrder)
    {
        // An order without a patient yields null rather than an empty string.
        if (worklistOrder.getPatient() == null)
        {
            return null;
        }

        WorklistPersonName patientName = worklistOrder.getPatient().getProperty(WorklistPatient.PatientName);
        return formatWorklistPersonName(patientName);
    }

    /**
     * Shared by extractPatientName and usable for any WorklistPersonName. A null name gives null
     * instead of reaching toTitleCase.
     */
    public static String formatWorklistPersonName(WorklistPersonName patientName)
    {
        if (patientName == null)
        {
            return null;
        }

        return ExtractorUtilities.toTitleCase(patientName);
    }
}
