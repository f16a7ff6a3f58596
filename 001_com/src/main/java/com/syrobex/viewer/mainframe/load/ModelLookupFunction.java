/*
 * Maps an AbstractSeries to the DataModel stored under its series instance UID in the given map,
 * giving null when the UID has no entry.
 */
package com.syrobex.viewer.mainframe.load;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.Map;

final class ModelLookupFunction implements Function {
	final Map lookup;

	ModelLookupFunction(Map lookup) {
		this.lookup = lookup;
	}

	public DataModel lookupModel(AbstractSeries object) {
		return (DataModel) lookup.get(object.getSeriesInstanceUid());
	}

	@Override
	public Object apply(Object o) {
		return lookupModel((AbstractSeries) o);
	}
}
