/*
 * Maps each DataSet to its remote data source, the key groupItemsBySeriesKey groups items by.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.DataSet;

import org.apache.commons.collections.Transformer;

final class ItemSourceTransformer implements Transformer {
	@Override
	public Object transform(Object object) {
		return ((DataSet) object).getRemoteDataSource();
	}
}
