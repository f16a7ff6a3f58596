/*
 * Shared constants and a helper for the worklist extractors. It joins per-order values with a
 * comma separator and gathers the requested procedures of all of an item's orders.
 */
package com.syrobex.twl.util.extractors;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;

import java.util.List;

public class ExtractorUtils {

    public static final String MULTI_ITEMS_SEPARATOR = ", ";
    public static final Function EXTRACT_ACCESSION_NUMBER = new AccessionNumberFunction();
    private static final Function EXTRACT_PROCEDURES = new ProceduresFunction();

    public static List extractProcedures(TranscriptionistWorklistItem item) {
        // First maps each order metadata to its collection of requested procedures, using the
        // null-ignoring collect. Flatten then merges those collections into a single list.
        return CollectionUtilities.flatten(CollectionUtilities.collectIgnoreNull(item.getOrderMetadatas(), EXTRACT_PROCEDURES));
    }

    private ExtractorUtils() {
    }

}
