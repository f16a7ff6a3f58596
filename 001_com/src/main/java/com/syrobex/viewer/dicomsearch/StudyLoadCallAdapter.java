/*
 * Second step of the study menu action, run once the selected studies have loaded. Failures are
 * reported, and the resulting series are sorted and deduplicated against the currently shown
 * items. That list is then passed to series retrieval, which keeps only series from other data
 * sources.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoadUtils;

import java.util.List;
import java.util.Map;

class StudyLoadCallAdapter extends CallAdapter {
	final SearchResultsPane panel;
	final StudyMenuActionListener owner;

	StudyLoadCallAdapter(StudyMenuActionListener owner, SearchResultsPane searchPane)
	{
		this.owner = owner;
		this.panel = searchPane;
	}

	@SuppressWarnings( "unchecked" )
	public void handleSuccess( Object obj )
	{
		Map loadedItemsResultsAndFailures = (Map) obj;
		// Uses the owning action listener's session for both failure reporting and the later
		// retrieval.
		SeriesLoadUtils.reportLoadFailures( owner.session, loadedItemsResultsAndFailures);
		List loadedItemResultList = AccumulatingCallListener.extractResults(loadedItemsResultsAndFailures);
		List currentItems = LoaderUtilities.currentItems();
		List deduplicatedAndSorted = LoaderUtilities.sortAndDeduplicateSeries(loadedItemResultList, currentItems);
		RelatedSeriesMenus.retrieveSeries(panel, deduplicatedAndSorted, owner.session);
	}
}
