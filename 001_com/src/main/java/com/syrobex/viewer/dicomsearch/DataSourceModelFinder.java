/*
 * Picks from a list of DataModels the first one whose data source property equals the source given
 * at construction, and returns null when no model matches.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;

final class DataSourceModelFinder implements Transformer {
	final DataSource dataSource;

	DataSourceModelFinder(final DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Object transform(final Object input) {
		final List models = (List) input;
		final Iterator iter = models.iterator();

		while (iter.hasNext()) {
			final DataModel model = (DataModel) iter.next();
			final DataSource source = (DataSource) model.getProperty(DataSource.dataSourceProperty);

			// equals is called on each model's source, so every model scanned before a match must
			// carry a non-null data source property.
			if (source.equals(dataSource)) {
				return model;
			}
		}

		return null;
	}
}// end class DataSourceModelFinder
