/*
 * Builds a column value from one scheduled procedure step property. For each of the item's
 * procedures it gathers the distinct non-null values of that property over the procedure's steps.
 * It then merges them across procedures without repeats and joins them with the multi-item
 * separator.
 */
package com.syrobex.twl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Returns one property of all the item's scheduled procedure steps, the distinct values joined.
 */
public class ScheduledProcedureStepPropertyOrderExtractor implements TranscriptionistWorklistItemComparableExtractor {

    /**
     * Which step property this column shows; fixed at construction.
     */
    private final TranscriptionistProcedureStepProperty mProperty;

    public ScheduledProcedureStepPropertyOrderExtractor(TranscriptionistProcedureStepProperty property) {
        mProperty = property;
    }

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        // Removes values repeated across different procedures, which the per-procedure collection
        // cannot see, and keeps first-seen order.
        Set values = new LinkedHashSet();
        for (Iterator iter = ExtractorUtils.extractProcedures(item).iterator(); iter.hasNext();) {
            TranscriptionistWorklistProcedure procedure = (TranscriptionistWorklistProcedure) iter.next();
            // Each procedure contributes its steps' distinct non-null values, in its own order.
            values.addAll(ExtractorUtilities.collectNonNullDistinctValues(mProperty, procedure.getScheduledProcedureSteps()));
        }
        // Null when no step has a value; otherwise one string, for example values "A" and "B"
        // become "A", the separator, then "B".
        return values.isEmpty() ? null : StringJoin.collectionJoin(values, ExtractorUtils.MULTI_ITEMS_SEPARATOR);
    }
}
