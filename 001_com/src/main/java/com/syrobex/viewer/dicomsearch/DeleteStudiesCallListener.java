/*
 * Receives the result of the callables started for the selected studies and reports any load
 * failures. It then groups the series models found by SeriesInstanceUID and hands one list per
 * series to confirmAndDelete.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import com.syrobex.viewer.mainframe.load.SeriesLoadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Will be sent to startAllCallables.
 */
class DeleteStudiesCallListener extends CallAdapter
{
	final SearchResultsPane component;
	final DeleteStudiesListener parent;

	DeleteStudiesCallListener(DeleteStudiesListener theListener, SearchResultsPane reportToDisplay) {
		parent = theListener;
		component    = reportToDisplay;
	}

	/**
	 * Groups the found series by SeriesInstanceUID and asks to delete them.
	 */
	@Override
	public void handleSuccess(Object theResult)
	{
		SeriesLoadUtils.reportLoadFailures(this.parent.session, (Map)theResult);
		Map groupedSeries = CollectionUtilities.groupRelated(AccumulatingCallListener.extractResults((Map)theResult),
			CacheDeleteMenus.seriesUidTransformer);
		// Copying the map's values gives the list of per-series groups that confirmAndDelete and
		// countDeletable iterate over.
		List seriesGroups = new ArrayList(groupedSeries.values());
		CacheDeleteMenus.confirmAndDelete(component, seriesGroups, this.parent.session);
	}
}
