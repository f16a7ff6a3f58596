/*
 * Supplies the title-cased person name of whoever holds an item's transcription lock, for sorting
 * and display.
 */
package com.syrobex.twl.util.extractors;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public final class LockOwnerExtractor implements TranscriptionistWorklistItemComparableExtractor {

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        WorklistPersonName personName =
            (WorklistPersonName) item.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName);
        if (personName == null) {
            // Unowned items give an empty string instead of null, so they stay comparable with
            // named owners.
            return "";
        }
        return ExtractorUtilities.toTitleCase(personName);
    }

    /**
     * Reads the owner's user name rather than the person name, for comparison with the local
     * user's login.
     */
    public static String extractOwnerUserName(TranscriptionistWorklistItem item) {
        return (String) item.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName);
    }
}
