package com.syrobex.twl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Returns one property of all the item's requested procedures, the distinct values joined.
 */
public class ProcedurePropertyExtractor implements TranscriptionistWorklistItemComparableExtractor {

    private final TranscriptionistProcedureProperty mProperty;

    public ProcedurePropertyExtractor(TranscriptionistProcedureProperty property) {
        mProperty = property;
    }

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        return extract(item, mProperty, false, ExtractorUtils.MULTI_ITEMS_SEPARATOR);
    }

    /**
     * The distinct non-null values in procedure order, or sorted when sort is set; null when there
     * are none.
     */
    public static String extract(TranscriptionistWorklistItem item, TranscriptionistProcedureProperty property,
                                 boolean sort, String separator) {
        List values = new ArrayList(
                ExtractorUtilities.collectNonNullDistinctValues(property, ExtractorUtils.extractProcedures(item)));
        if (values.isEmpty()) {
            return null;
        }
        if (sort) {
            Collections.sort(values);
        }
        return StringJoin.collectionJoin(values, separator);
    }
}
