/*
 * Returns the item's dictation date property cast to Date, a comparable value for ordering items
 * by when they were dictated.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

import java.util.Date;

public class DictationDateExtractor implements TranscriptionistWorklistItemComparableExtractor {

    public Date extractValue(TranscriptionistWorklistItem item) {
        return (Date) item.getProperty(TranscriptionistWorklistItem.DictationDate);
    }
}
