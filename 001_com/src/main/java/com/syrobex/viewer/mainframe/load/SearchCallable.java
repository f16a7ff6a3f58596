/*
 * Runs one search for a match over a list of data sources within a scope. Each compositeCall
 * creates a new CompoundSeriesSearcher over the items. The searcher reports to the given composite
 * listener, and its controller is returned.
 */
package com.syrobex.viewer.mainframe.load;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.dicomsearch.CompoundSeriesSearcher;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.util.List;

final class SearchCallable implements CompositeAsynchronousCallable {
	final List items;
	final Match match;
	final SearchScope scope;

	SearchCallable(List items, Match match, SearchScope scope) {
		this.items = items;
		this.match = match;
		this.scope = scope;
	}

	@Override
	public TaskController compositeCall(CompositeCallListener listener) {
		// Fixed batch size of 1000, passed to the searcher together with the scope and listener.
		int batchSize = 1000;
		CompoundSeriesSearcher compoundSearcher = new CompoundSeriesSearcher(items);
		return compoundSearcher.search(match, batchSize, true, scope, listener);
	}
}
