package com.syrobex.viewer.im.roster;

import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.searchfield.SearchResultConsumer;
import com.syrobex.viewer.im.model.RosterItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Searches the server's directory off the event thread, when the server supports it, then adds
 * the matching roster entries on the event thread; a remote entry already in the roster is shown
 * once.
 */
class DirectorySearchTask extends RosterSearchTask {
	private final RemoteRosterSearcher remoteSearcher;

	DirectorySearchTask(String criteria, SearchResultConsumer consumer, Set searchOptions, RosterModel roster,
			int maxResults, ContactSelectionListener resultFormat, RemoteRosterSearcher remoteSearcher) {
		super(criteria, consumer, searchOptions, roster, maxResults, resultFormat);
		this.remoteSearcher = remoteSearcher;
	}

	public Object call() throws Exception {
		return remoteSearcher.isSearchSupported() ? remoteSearcher.search(criteria) : Collections.EMPTY_LIST;
	}

	@Override
	public void handleSuccess(Object remoteResults) {
		if (isCancelled()) {
			return;
		}
		List results = search(criteria);
		Set addresses = Sets.newHashSet();
		for (Iterator i = results.iterator(); i.hasNext();) {
			addresses.add(((RosterItem) i.next()).getBareAddress());
		}
		for (Iterator i = ((List) remoteResults).iterator(); i.hasNext();) {
			RosterItem entry = (RosterItem) i.next();
			if (addresses.add(entry.getBareAddress())) {
				results.add(entry);
			}
		}
		deliverResults(results);
	}

	/**
	 * A failed directory search still shows the roster's own matches.
	 */
	@Override
	public void handleException(Exception exception) {
		super.handleException(exception);
		if (!isCancelled()) {
			deliverResults(search(criteria));
		}
	}
}
