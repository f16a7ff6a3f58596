/*
 * Maps an export search entry to its data source, for transforming lists of entries.
 */
package com.syrobex.viewer.export.dicomdir;

import com.google.common.base.Function;
import com.syrobex.viewer.datasource.DataSource;

final class DataSourceExtractor implements Function<ExportSearchEntry, DataSource>{
    @Override
    public DataSource apply(ExportSearchEntry input) {
        return input.dataSource;
    }
}
