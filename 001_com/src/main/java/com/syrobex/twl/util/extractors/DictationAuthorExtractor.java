/*
 * Supplies the dictation author's name as a comparable String value.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

public class DictationAuthorExtractor implements TranscriptionistWorklistItemComparableExtractor {

    public String extractValue(TranscriptionistWorklistItem item) {
        // A new property extractor is built on each call. Its result is cast to String, so any
        // other value type fails here.
        TWItemPropertyExtractor extractor = new TWItemPropertyExtractor(TranscriptionistWorklistItem
                                                                            .DictationAuthorPersonName);
        return (String) extractor.extractValue(item);
    }
}
