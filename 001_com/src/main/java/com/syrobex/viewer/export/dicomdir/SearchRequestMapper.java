package com.syrobex.viewer.export.dicomdir;

import com.google.common.base.Function;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey2;

/**
 * Builds a series search key from an entry's label and key.
 */
final class SearchRequestMapper implements Function<ExportSearchEntry, SeriesKey2>{
    @Override
    public SeriesKey2 apply(ExportSearchEntry input) {
        return new SeriesKey2(input.label, input.key);
    }
}
