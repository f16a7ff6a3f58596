/*
 * Builds a column value from one order property across all of the item's orders. It first collects
 * the distinct non-null values. A single non-name value is returned as is, keeping its own type
 * for comparing. Several values, or any person name, are turned into text and joined with the
 * multi-item separator.
 */
package com.syrobex.twl.util.extractors;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.TranscriptionistOrderProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Returns one property of the item's orders: the distinct non-null values joined with the
 * multi-item separator, person names as title case text.
 */
public class TranscriptionistOrderPropertyComparableExtractor implements TranscriptionistWorklistItemComparableExtractor {

    /**
     * Which order property this column shows; subclasses such as the patient name extractor fix it
     * in their constructor.
     */
    private final TranscriptionistOrderProperty mProperty;

    public TranscriptionistOrderPropertyComparableExtractor(TranscriptionistOrderProperty property) {
        mProperty = property;
    }

    public Comparable extractValue(TranscriptionistWorklistItem item) {
        Set values = ExtractorUtilities.collectNonNullDistinctValues(mProperty, item.getOrderMetadatas());
        // No order has a value, so the column value is null rather than an empty string.
        if (values.isEmpty()) {
            return null;
        }
        // A single non-name value keeps its own Comparable type; a single name still goes through
        // the formatting below and comes back as text.
        if (values.size() == 1 && !(values.iterator().next() instanceof WorklistPersonName)) {
            return (Comparable) values.iterator().next();
        }
        // A second set is needed because distinct values may format to the same text, for example
        // two name objects that title-case alike; this keeps the joined string free of repeats.
        Set texts = new LinkedHashSet();
        for (Iterator iter = values.iterator(); iter.hasNext();) {
            Object value = iter.next();
            texts.add(value instanceof WorklistPersonName
                    ? ExtractorUtilities.toTitleCase((WorklistPersonName) value) : value.toString());
        }
        // The result is always a String on this path, so cells with several values compare as
        // text.
        return StringJoin.collectionJoin(texts, ExtractorUtils.MULTI_ITEMS_SEPARATOR);
    }
}
