package com.syrobex.datamodels.transcriptionistworklist;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Helpers over transcriptionist worklist procedures.
 */
public final class TranscriptionistWorklistProcedureUtils {
    private TranscriptionistWorklistProcedureUtils() {
    }

    /**
     * @return the distinct priority codes of the procedure's steps, steps without one left out
     */
    public static Set extractPriorityCodes(TranscriptionistWorklistProcedure procedure) {
        Set codes = new LinkedHashSet();
        for (Object step : procedure.getScheduledProcedureSteps()) {
            Object priority = ((TranscriptionistWorklistProcedureStep) step)
                    .getProperty(TranscriptionistWorklistProcedureStep.Priority);
            if (priority != null) {
                codes.add(priority);
            }
        }
        return codes;
    }
}
