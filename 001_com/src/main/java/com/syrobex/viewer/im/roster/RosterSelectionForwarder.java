/*
 * Passes each group selection from the roster view to RosterStatusView.notifySelected, which fans
 * it out.
 */
package com.syrobex.viewer.im.roster;

class RosterSelectionForwarder implements SearchCriteriaListener {
	
	final RosterStatusView controller;
	
	RosterSelectionForwarder(RosterStatusView statusView) {
		this.controller = statusView;
	}

	public void onSearch(RosterGroupFilter criteria) {
		this.controller.notifySelected(criteria);
	}
}
