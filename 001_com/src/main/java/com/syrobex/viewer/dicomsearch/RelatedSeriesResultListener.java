/*
 * Receives the per-source outcome map of the patient-id searches started by
 * RelatedSeriesSearcher.start. Failed sources are reported, and the successful search pages are
 * flattened into one item list. A follow-up search over those items replaces the searcher's
 * pendingSearch.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import MelvaVo.CentralErrorReporter;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Predicate;

class RelatedSeriesResultListener extends CallAdapter {
	final  RelatedSeriesSearcher searcher;

	RelatedSeriesResultListener(RelatedSeriesSearcher searcher) {
		this.searcher = searcher;
	}

	@SuppressWarnings( "unchecked" )
	public void handleSuccess(Object o) {
		Map results = (Map) o;
		reportFailures(results);
		List unflattened = AccumulatingCallListener.extractResults(results);
		List flattened = flattenResults(unflattened);
		// Overwriting pendingSearch makes a later RelatedSeriesSearcher.cancel stop these
		// follow-up loads rather than the already finished first stage.
		searcher.pendingSearch = RelatedSeriesSearcher.createSearch(searcher.mainframe, flattened);
	}

	@SuppressWarnings( "unchecked" )
	private List flattenResults(List unflattened) {
		List flattened = new ArrayList();
		for (Iterator iter = unflattened.iterator(); iter.hasNext();) {
			SearchPage page = (SearchPage) iter.next();
			flattened.addAll( page.getItems() );
		}
		return flattened;
	}

	private void reportFailures( Map results) {
		Predicate predicate = new ExecutionFailurePredicate( this );
		// Only entries whose value is an ExecutionException are kept. Each such source is named to
		// the user through the error reporter, and its exception is written to the log.
		Map failures = CollectionUtilities.filter( results, predicate );
		Set sources = failures.keySet();
		for (Iterator iter = sources.iterator(); iter.hasNext();) {
			DataSource source = (DataSource) iter.next();
			Exception exception = (Exception) failures.get( source );
			CentralErrorReporter.getInstance().logMessage( searcher.mainframe.getSession(), "Error while finding related series from: " + source.getDescription() );
			Log.exception( "Could not find related series from: " + source.getName(), exception );
		}
	}

	/**
	 * The body is empty, so an exception passed here is neither reported nor logged.
	 */
	public void handleException(Exception exception) {}
}
