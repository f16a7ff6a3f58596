/*
 * Gives whether a worklist item is an addendum as a Boolean, a comparable value for sorting items.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

public class AddendumStateExtractor implements TranscriptionistWorklistItemComparableExtractor {

    public Boolean extractValue(TranscriptionistWorklistItem item) {
        return item.isAddendum();
    }
}
