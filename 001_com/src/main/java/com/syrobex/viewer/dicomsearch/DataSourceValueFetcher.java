/*
 * Extracts the name of a model's data source for display, and yields null when the model has no
 * data source property.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;

final class DataSourceValueFetcher implements ValueExtractor {
	public Object extract(final DataModel model) {
		final Object source = model.getProperty(DataSource.dataSourceProperty);

		if (source == null) {
			return null;
		}

		return ((DataSource) source).getName();
	}
}// end class DataSourceValueFetcher
