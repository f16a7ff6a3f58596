/*
 * Wraps a search result list in a SearchPage for the wrapped listener and sets a more-results
 * flag. Searches ask for one row beyond the limit to detect this.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.patientsearch.client.search.SearchPage;

import java.util.List;

class SearchLimitListener extends DataSourceListener {

	final GenericSeriesSearcher searcher;

	private int limit;

	public SearchLimitListener(GenericSeriesSearcher genericSeriesSearcher, int maxSearchSize, DataSource source, CallListener listener) {
		super(source, listener);
		searcher = genericSeriesSearcher;
		limit = maxSearchSize;
	}
	
	@Override
	public void handleSuccess(Object result) {
		// The result list is changed in place, so it must be mutable.
		List list = (List) result;
		boolean hasMore = false;
		// one extra result beyond the limit signals that more results exist
		if (limit != -1 && list.size() > limit) {
			// Example: with limit 50 and 51 results, the 51st is dropped and hasMore is true. With
			// limit -1 the list passes through whole.
			list.remove(list.size() - 1);
			hasMore = true;
		}
		mListener.handleSuccess(new SearchPage(list, hasMore));
	}
	
}
