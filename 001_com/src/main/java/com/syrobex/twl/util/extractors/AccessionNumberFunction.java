/*
 * Guava function that maps an order's metadata to its accession number. ExtractorUtils exposes it
 * for collecting the numbers from every order of an item.
 */
package com.syrobex.twl.util.extractors;

import com.google.common.base.Function;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;

final class AccessionNumberFunction
    implements Function<TranscriptionistOrderMetadata, String> {
    public String apply(TranscriptionistOrderMetadata orderMetadata) {
        return orderMetadata.getAccessionNumber();
    }
}
