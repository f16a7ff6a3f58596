/*
 * Wraps a DataSource in a new SourceKey; any other object, including an existing SourceKey, is
 * returned unchanged.
 */
package com.syrobex.viewer.dicomsearch;

import org.apache.commons.collections.Transformer;

final class DataSourceWrapTransformer implements Transformer {
	public Object transform(Object arg0) {
		return arg0 instanceof com.syrobex.viewer.datasource.DataSource ? 
				new com.syrobex.viewer.datasource.SourceKey((com.syrobex.viewer.datasource.DataSource)arg0) : arg0;
	}
}
