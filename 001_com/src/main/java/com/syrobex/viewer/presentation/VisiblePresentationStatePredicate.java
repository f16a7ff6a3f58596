/*
 * Accepts series data models whose series type, read through a DataModelDataSet wrapper, reports a
 * visible presentation state.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.DataModelDataSet;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Predicate;

final class VisiblePresentationStatePredicate implements Predicate {
	@Override
	public boolean evaluate(Object object) {
		DataModel dm = (DataModel) object;
		DataModelDataSet dataset = new DataModelDataSet(dm);
		return dataset.getSeriesType().isVisiblePresentationState();
	}
}
