package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

/**
 * A transcription item extractor that returns a Comparable object, so the column can be sorted.
 */
public interface TranscriptionistWorklistItemComparableExtractor extends ComparableExtractor<TranscriptionistWorklistItem> {

    Comparable extractValue(TranscriptionistWorklistItem item);
}
