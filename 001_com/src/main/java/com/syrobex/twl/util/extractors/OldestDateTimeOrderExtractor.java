/*
 * Yields the oldest date among an item's procedure steps for one configurable date property. The
 * datamodels helper does the search.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;

import java.util.Date;

public class OldestDateTimeOrderExtractor implements TranscriptionistWorklistItemComparableExtractor {

    /**
     * Chooses which procedure step date is compared, so one class can serve several date columns.
     */
    private final TranscriptionistProcedureStepProperty mDateProperty;

    public OldestDateTimeOrderExtractor(TranscriptionistProcedureStepProperty dateProperty) {
        mDateProperty = dateProperty;
    }

    public Date extractValue(TranscriptionistWorklistItem item) {
        return TranscriptionistWorklistItemUtils.extractOldestDate(item, mDateProperty);
    }
}
