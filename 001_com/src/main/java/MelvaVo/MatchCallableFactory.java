/*
 * Creates one search task per match, each with its own new SeriesSearcher, so cancelling one task
 * cancels only that task's searcher.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

class MatchCallableFactory extends BaseSearchFactory {
	
	@Override
	public CancellableCallable create(final Match a_match, final int a_requestIdentifier) {
		final SeriesSearcher databaseSearcher = new SeriesSearcher();
		
		return new MatchCallable(this, databaseSearcher, a_match, a_requestIdentifier);
	}
}
