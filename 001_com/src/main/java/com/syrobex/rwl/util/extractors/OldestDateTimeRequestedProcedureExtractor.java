/*
 * Returns the earliest value of a configurable date property across a requested procedure's
 * scheduled procedure steps, or null when there are no steps.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;

import java.util.Date;

public class OldestDateTimeRequestedProcedureExtractor implements WorklistRequestedProcedureExtractor {

    /**
     * Names the step property that is read, and every value it holds is cast to Date.
     */
    ScheduledProcedureStepProperty mDateProperty;

    /*
    * This class gets an object's date construct from ScheduledProcedureSteps and ensures that the
    * oldest is always returned.
    */
    public OldestDateTimeRequestedProcedureExtractor(final ScheduledProcedureStepProperty dateProperty) {
        mDateProperty = dateProperty;
    }

    @Override
    public Date extractValue(final WorklistRequestedProcedure worklistRP) {
        Date extractedDate = null;
        // Loop through and get oldest date
        for (final WorklistScheduledProcedureStep sps : worklistRP.getScheduledProcedureSteps()) {
            final Date date = (Date) sps.getProperty(mDateProperty);
            // While no date has been found, each step's value is taken even if it is null. After
            // that, only an earlier non-null date replaces it: steps at 10:00, none and then 09:00
            // give 09:00.
            if (extractedDate == null || (date != null && date.before(extractedDate))) {
                extractedDate = date;
            }
        }
        return extractedDate;
    }
}
