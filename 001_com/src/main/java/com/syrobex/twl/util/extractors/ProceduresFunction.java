/*
 * Guava function that maps an order's metadata to its collection of requested procedures.
 * ExtractorUtils uses it to gather the procedures of every order of an item.
 */
package com.syrobex.twl.util.extractors;

import com.google.common.base.Function;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;

import java.util.Collection;

final class ProceduresFunction
    implements Function<TranscriptionistOrderMetadata, Collection> {
    public Collection apply(TranscriptionistOrderMetadata orderMetadata) {
        return orderMetadata.getRequestedProcedures();
    }
}
