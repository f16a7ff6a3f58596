/*
 * Wraps each search result in a DicomSearchDataModel that shares this transformer's lookup and
 * priority list. The result must be a String or the cast throws.
 */
package com.syrobex.viewer.dicomsearch;

import java.util.List;

import org.apache.commons.collections.Transformer;

final class DataModelTransformer implements Transformer {
    final SeriesLookup context;
    final List priorities;

    DataModelTransformer(SeriesLookup context, List priorities) {
        this.context = context;
        this.priorities = priorities;
    }

    @Override
    public Object transform(Object searchResult) {
        return new DicomSearchDataModel(context, ((String) searchResult), priorities);
    }
}
