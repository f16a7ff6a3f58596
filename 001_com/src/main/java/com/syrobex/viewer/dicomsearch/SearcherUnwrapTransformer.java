/*
 * Reverses DataSourceWrapTransformer: a SourceKey becomes its DataSource, and other objects pass
 * through unchanged.
 */
package com.syrobex.viewer.dicomsearch;

import org.apache.commons.collections.Transformer;

final class SearcherUnwrapTransformer implements Transformer{
	public Object transform(Object arg0){
		return arg0 instanceof com.syrobex.viewer.datasource.SourceKey ? ((com.syrobex.viewer.datasource.SourceKey)arg0).getDataSource() : arg0; 
	}
}
