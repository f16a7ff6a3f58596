/*
 * Turns an export entry's label and key into a StudySeriesKey for a search request.
 */
package com.syrobex.viewer.export.dicomdir;

import com.google.common.base.Function;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

final class SearchRequestMapper implements Function<ExportSearchEntry, StudySeriesKey>{
    @Override
    public StudySeriesKey apply(ExportSearchEntry input) {
        return new StudySeriesKey(input.label, input.key);
    }
}
