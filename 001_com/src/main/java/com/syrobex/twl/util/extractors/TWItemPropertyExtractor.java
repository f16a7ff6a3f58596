/*
 * Reads one item-level property as a column value. A person name is turned into title case text,
 * and any other value is returned as the Comparable it is cast to.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

/**
 * Returns one property of the item; person names come back formatted as title case text.
 */
public class TWItemPropertyExtractor implements TranscriptionistWorklistItemComparableExtractor {

    private final TranscriptionistWorklistItemProperty mProperty;

    public TWItemPropertyExtractor(TranscriptionistWorklistItemProperty property) {
        mProperty = property;
    }

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        // The property is fixed at construction, so one extractor instance serves one column.
        Object value = item.getProperty(mProperty);
        if (value instanceof WorklistPersonName) {
            // A WorklistPersonName becomes title case text, so the column compares names as
            // strings.
            return ExtractorUtilities.toTitleCase((WorklistPersonName) value);
        }
        // A non-name value must implement Comparable or this cast fails; null passes through as
        // null.
        return (Comparable) value;
    }
}
