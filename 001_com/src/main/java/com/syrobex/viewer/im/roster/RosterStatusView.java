/*
 * Builds the group filters for the roster view and relays the view's group selections to its own
 * listeners. updateGroups puts a match-all "Online Users" filter first, then one filter per
 * address from RosterUtilities.sortedUniqueAddresses, all over the same entries.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

public class RosterStatusView {
	
	private static final String onlineUsersTitle = "Online Users";
	
	private final RosterView view;
	private final List listeners = Lists.newArrayList();
	
	public RosterStatusView(RosterView view) {
		this.view = view;
		this.view.addListener(new RosterSelectionForwarder(this));
	}
	
	public RosterView getView() {
		return view;
	}

	public void refresh() {
		// With GroupedRosterView, clearing drops all its selection listeners, including the
		// forwarder added in the constructor.
		this.view.clear();
	}

	public void setContentVisible(boolean b) {
		this.view.setContentVisible(b);
	}
	
	public void addListener(SearchCriteriaListener listener) {
		this.listeners.add(listener);
	}
	
	public void removeListener(SearchCriteriaListener listener) {
		this.listeners.remove(listener);
	}
	
	public void updateGroups(List entries) {
		List groups = Lists.newArrayList();
		List addresses = RosterUtilities.sortedUniqueAddresses(entries);
		// Example: two addresses give three groups with online users first, so the view selects
		// that group when nothing was chosen before.
		groups.add(new RosterGroupFilter(onlineUsersTitle, RosterUtilities.IS_AVAILABLE_PREDICATE, true, entries));
		
		int size = addresses.size();
		for (int index = 0; index < size; index++) {
			String address = (String) addresses.get(index);
			groups.add(new RosterGroupFilter(address, RosterUtilities.createNameMatcher(address), false, entries));
		}
		
		this.view.setGroups(groups);
	}
	
	void notifySelected(RosterGroupFilter filter) {
		if (filter == null) {
			return;
		}
		
		Iterator iterator = this.listeners.iterator();
		while (iterator.hasNext()) {
			SearchCriteriaListener listener = (SearchCriteriaListener) iterator.next();
			listener.onSearch(filter);
		}
	}
}
