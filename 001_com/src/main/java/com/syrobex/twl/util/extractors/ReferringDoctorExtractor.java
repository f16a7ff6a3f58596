/*
 * Builds the referring doctor column text. It walks the item's order metadata in order and formats
 * each order's doctor name and id into one entry. Repeated entries are dropped, and the rest are
 * joined with the multi-item separator.
 */
package com.syrobex.twl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Returns the referring doctors of the item's orders, each as "Name - Id" when the id is known.
 */
public class ReferringDoctorExtractor implements TranscriptionistWorklistItemComparableExtractor {

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        // Keeps first-seen order while dropping repeats, so two orders naming the same doctor and
        // id yield one entry.
        Set doctors = new LinkedHashSet();
        for (Iterator iter = item.getOrderMetadatas().iterator(); iter.hasNext();) {
            TranscriptionistOrderMetadata metadata = (TranscriptionistOrderMetadata) iter.next();
            WorklistPersonName name = (WorklistPersonName) metadata.getProperty(TranscriptionistOrderMetadata.ReferringDoctor);
            String id = (String) metadata.getProperty(TranscriptionistOrderMetadata.ReferringDoctorId);
            // An order with neither name nor id adds nothing; if no order adds anything, the
            // result below is null rather than an empty string.
            if (name == null && id == null) {
                continue;
            }
            // The name is formatted in title case with a middle initial; a missing name becomes an
            // empty string so the id can still be shown.
            String doctor = name == null ? "" : ExtractorUtilities.toTitleCaseWithMiddleInitial(name);
            // With id "123" and no name the entry is " - 123"; with a name and no id it is just
            // the formatted name.
            doctors.add(id == null ? doctor : doctor + " - " + id);
        }
        return doctors.isEmpty() ? null : StringJoin.collectionJoin(doctors, ExtractorUtils.MULTI_ITEMS_SEPARATOR);
    }
}
