package com.syrobex.twl.util.extractors;

import DateUtilities.DicomAgeString;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;

/**
 * Returns the patient's age at the item's oldest study date, in DICOM age format.
 */
public class PatientAgeExtractor implements TranscriptionistWorklistItemComparableExtractor {

    public DicomAgeString extractValue(TranscriptionistWorklistItem item) {
        return TranscriptionistWorklistItemUtils.computeAgeInDicomFormat(item);
    }
}
