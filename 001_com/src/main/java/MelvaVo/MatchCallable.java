/*
 * Wraps one series database search for a match as a cancellable task: call runs the search with
 * the match and its index, and cancel stops the searcher.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

class MatchCallable implements CancellableCallable {
	final SeriesSearcher database;
	final Match match;
	/**
	 * Passed to search alongside the match; the factory fills it from its request identifier.
	 */
	final int matchIndex;
	final MatchCallableFactory owner;
	
	MatchCallable(final MatchCallableFactory owner, final SeriesSearcher a_database, final Match a_match, final int a_matchIdentifier) {
		this.owner = owner;
		
		database = a_database;
		match = a_match;
		matchIndex = a_matchIdentifier;
		
		
	}

	@Override
	public Object call() throws DatabaseException {
		return database.search(match, matchIndex);
	}
	
	@Override
	public void cancel() {
		database.cancel();
	}
}
