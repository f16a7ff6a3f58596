/*
 * Builds one display and sort string from all accession numbers of a worklist item's orders.
 */
package com.syrobex.twl.util.extractors;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

import java.util.List;

public class MultiAccessionNumbersExtractor implements TranscriptionistWorklistItemComparableExtractor {

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        // A null item gives null here. The static extract method has no such check.
        if (item == null) {
            return null;
        }
        return extract(item);
    }

    public static String extract(TranscriptionistWorklistItem item) {
        // Numbers are sorted before joining, so orders holding B7 and A3 give "A3, B7" whatever
        // the order sequence.
        List sortedAccessionNumbers =
            CollectionUtilities.sort(CollectionUtilities.collect(item.getOrderMetadatas(), ExtractorUtils.EXTRACT_ACCESSION_NUMBER));
        return StringJoin.collectionJoin(sortedAccessionNumbers, ExtractorUtils.MULTI_ITEMS_SEPARATOR);
    }
}
