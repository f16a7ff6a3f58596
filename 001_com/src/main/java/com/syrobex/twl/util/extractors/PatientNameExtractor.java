package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;

/**
 * Returns the patient names of the item's orders as title case text.
 */
public class PatientNameExtractor extends TranscriptionistOrderPropertyComparableExtractor {

    public PatientNameExtractor() {
        super(TranscriptionistOrderMetadata.PatientName);
    }
}
