package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ScheduledProcedureStepProperty;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;

import java.util.Date;

/**
 * Sorts or displays an order by the oldest date found for one scheduled-procedure-step property.
 */
public class OldestDateTimeOrderExtractor implements WorklistOrderComparableExtractor {

    private final ScheduledProcedureStepProperty mDateProperty;

    /*
    * This class gets an object's date construct from ScheduledProcedureSteps and ensures that the
    * oldest is always returned.
    */
    public OldestDateTimeOrderExtractor(final ScheduledProcedureStepProperty dateProperty) {
        // The property selects which step date is read, so it must hold Date values.
        mDateProperty = dateProperty;
    }

    @Override
    public Date extractValue(final WorklistOrder worklistOrder) {
        return WorklistOrderUtils.extractOldestDate(worklistOrder, mDateProperty);
    }
}
