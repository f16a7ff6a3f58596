/*
 * The search field calls sendMatchString with each new text. It keeps the running search task in
 * current, so the next text can cancel it. A non-blank text starts a DirectorySearchTask, which
 * delivers its own results to the consumer.
 */
package com.syrobex.viewer.im.roster;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.searchfield.SearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResultConsumer;
import com.syrobex.lib.guiutilities.searchfield.SearchResultProducer;

import java.util.Set;

/**
 * Runs one directory search per text typed in the search field; a new text cancels the search
 * still running. Blank text clears the results.
 */
class RosterSearchProducer implements SearchResultProducer {
	private final Set searchOptions;
	private final RemoteRosterSearcher remoteSearcher;
	private final RosterModel rosterModel;
	private final int maxResults;
	private final ContactSelectionListener resultListener;
	/**
	 * The task started by the last non-blank text, or null after a blank one.
	 */
	private RosterSearchTask current;

	RosterSearchProducer(Set searchOptions, RemoteRosterSearcher remoteSearcher, RosterModel rosterModel,
			int maxResults, ContactSelectionListener resultListener) {
		this.searchOptions = searchOptions;
		this.remoteSearcher = remoteSearcher;
		this.rosterModel = rosterModel;
		this.maxResults = maxResults;
		this.resultListener = resultListener;
	}

	public void sendMatchString(String matchString, SearchResultConsumer consumer) {
		// Cancelling comes before the blank check, so clearing the field also stops an outstanding
		// search.
		if (current != null) {
			current.cancel();
			current = null;
		}
		if (StringCheck.isStringBlank(matchString)) {
			// An empty result array replaces whatever rows were shown.
			consumer.updateSearchResults(new SearchResultArray(new SearchResult[0]));
			return;
		}
		// The searching row is shown only when a remote directory search will actually run.
		if (remoteSearcher.isSearchSupported()) {
			consumer.updateSearchResults(new SearchResultArray(new SearchResult[] {new SearchTextResult(matchString)}));
		}
		// A task is built even without remote support. Its call then returns an empty list, and
		// only the roster's own matches are delivered.
		current = new DirectorySearchTask(matchString, consumer, searchOptions, rosterModel, maxResults,
				resultListener, remoteSearcher);
		current.start();
	}
}
