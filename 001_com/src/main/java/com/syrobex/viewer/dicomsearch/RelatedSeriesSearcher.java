/*
 * Runs the related-series search in two stages and serves as the Cancellable for both. start
 * builds one search per data source, all matching every patient id, and runs them together. The
 * accumulated per-source results are delivered on the event thread to RelatedSeriesResultListener,
 * which passes the found items to createSearch and stores the returned handle in pendingSearch.
 * cancel forwards to whichever stage pendingSearch currently holds.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

public class RelatedSeriesSearcher implements Cancellable{
	final ViewingFrame mainframe;
	private final Set patientIds;
	/**
	 * This field is package-visible so RelatedSeriesResultListener can replace the first-stage
	 * handle with the second; it stays null until start runs.
	 */
	Cancellable pendingSearch;
	private List seriesSources;
	
	RelatedSeriesSearcher(ViewingFrame mainframe, Set patientIds, List seriesSources) {
		this.mainframe = mainframe;
		this.seriesSources = seriesSources;
		this.patientIds = patientIds;
	}
	
	void start() {
		DebugManager.getDefault().printTrace("RelatedSeriesSearcher: Start the search for related series");
		
		CallListener resultListener = new AccumulatingCallListener( new RelatedSeriesResultListener(this) );
		this.pendingSearch = AsynchronousCallableExecutor.doAllFunctions( buildSearches( patientIds ), resultListener, Invoker.EVENT_THREAD_INVOKER, -1);
	}
	
	public void cancel() {
		// Calling cancel before start throws rather than doing nothing.
		if ( pendingSearch == null ) {
			throw new IllegalStateException( "Cannot cancel RelatedSeriesSearcher since it hasn't been started yet!" );
		}
		pendingSearch.cancel();
	}
	
	@SuppressWarnings( "unchecked" )
	private List buildSearches(Set patientIds) {
		Match match = LoaderUtilities.buildPatientIdsMatch(patientIds);
		Transformer transformer = new SearchBundleTransformer( this, match);
		// Produces one AsynchronousCallableBundle per data source, all sharing the same match, so
		// each source is asked about every patient id.
		return CollectionUtilities.collect(seriesSources, transformer);
	}
	
	
	static Cancellable createSearch(ViewingFrame mainframe, List results) {
		// foundRelated gathers the load-request cancellables that RelatedSeriesFindListener adds,
		// plus the cancellable of the callables themselves, and the composite is built from it.
		List foundRelated = new ArrayList();
		Cancellable cancellable = LoaderUtilities.startAllCallables( results, new RelatedSeriesFindListener( mainframe, foundRelated ));
		foundRelated.add( cancellable );
		return CancellableUtilities.createComposite(foundRelated);
	}
}
