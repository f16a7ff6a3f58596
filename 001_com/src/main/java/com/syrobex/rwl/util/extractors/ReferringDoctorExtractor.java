/*
 * Builds a display string from the order's referring doctor name, title-cased with middle initial,
 * followed by the doctor id.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public class ReferringDoctorExtractor implements WorklistOrderComparableExtractor
{
    public Comparable extractValue(WorklistOrder sourceObject)
    {
        WorklistPersonName referringDoctor = sourceObject.getProperty(WorklistOrder.ReferringDoctor);
        String referringDoctorId = sourceObject.getProperty(WorklistOrder.ReferringDoctorId);

        // Null is returned only when both the name and the id are absent.
        if (referringDoctor == null && referringDoctorId == null)
        {
            return null;
        }

        // With only an id the result starts with the separator, as in " - id". With both it reads
        // "Name - id", and with only a name it is just the name.
        String referringDoctorString = referringDoctor == null ? "" : ExtractorUtilities.toTitleCaseWithMiddleInitial(referringDoctor);

        if (referringDoctorId != null)
        {
            referringDoctorString += " - " + referringDoctorId;
        }

        return referringDoctorString;
    }
}
