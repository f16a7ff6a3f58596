/*
 * Maps each DataSet to its getDataSource result, for use in collection transforms.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.DataSet;

import org.apache.commons.collections.Transformer;

final class ItemKeyTransformer implements Transformer {
	@Override
	public Object transform(Object object) {
		return ((DataSet) object).getDataSource();
	}
}
