/*
 * Adapts a SearchResultProcessor to Callable. call runs execute and returns the same processor, so
 * the completion callback reads the results from the instance that was submitted.
 */
package MelvaVo;

import com.syrobex.viewer.patientsearch.client.search.SearchResultProcessor;

import java.util.concurrent.Callable;

final class SearchCallable implements Callable
{
	final SearchResultProcessor runSearch;
	
	SearchCallable(final SearchResultProcessor runSearch) {
		this.runSearch = runSearch;
	}
	
	public SearchResultProcessor search() {
		this.runSearch.execute();
		return this.runSearch;
	}
	
	@Override
	public Object call() throws Exception {
		return search();
	}
}
