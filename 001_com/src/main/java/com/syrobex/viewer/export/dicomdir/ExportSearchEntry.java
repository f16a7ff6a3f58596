/*
 * One item to export: a label, a data source and a key. SearchRequestMapper builds a
 * StudySeriesKey from the label and key, and DataSourceExtractor picks out the source.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.DataSource;

class ExportSearchEntry {
    final String label;
    final DataSource dataSource;
    final String key;

    public ExportSearchEntry(String label, DataSource dataSource, String key) {
        this.label = label;
        this.dataSource = dataSource;
        this.key = key;
    }
}
