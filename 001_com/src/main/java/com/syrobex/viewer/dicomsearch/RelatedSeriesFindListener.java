/*
 * Handles the combined outcome of the loads started by RelatedSeriesSearcher.createSearch.
 * Failures are reported. The successful series are sorted and deduplicated against the items
 * already current, loaded into the viewing frame, and requested for loading from all of the
 * session's data sources.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.DataSourceManager;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoadUtils;

import java.util.List;
import java.util.Map;

final class RelatedSeriesFindListener extends CallAdapter
{
	final ViewingFrame mainframe;
	final List results;

	RelatedSeriesFindListener(ViewingFrame mainframe, List results) {
		this.mainframe = mainframe;
		this.results = results;
	}

	@SuppressWarnings( "unchecked" )
	public void handleSuccess( Object o ) {
		DebugManager.getDefault().printTrace("RelatedSeriesSearcher: findRelatedSeries listener");
		Map resultsMap = (Map) o;
		SeriesLoadUtils.reportLoadFailures( mainframe.getSession(), resultsMap );
		List series = AccumulatingCallListener.extractResults(resultsMap);
		List allSources = DataSourceManager.getInstance().getDataSourceManager().getDataSources(mainframe.getSession());
		List sortedCurrentDeduped = LoaderUtilities.sortAndDeduplicateSeries(series, LoaderUtilities.currentItems());
		LoaderUtilities.loadItemsIntoFrame(sortedCurrentDeduped, mainframe);
		// The load requests' returned items are appended to the list passed in by createSearch,
		// the same list that createSearch hands to CancellableUtilities.createComposite.
		results.addAll( mainframe.requestLoadForList( sortedCurrentDeduped, allSources ) );
	}
}
