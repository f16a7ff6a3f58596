/*
 * Passes each filter chosen in the status view straight to the panel's roster controller as its
 * new search criteria.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.roster.RosterGroupFilter;
import com.syrobex.viewer.im.roster.SearchCriteriaListener;

class RosterFilterListener implements SearchCriteriaListener {

	final MessagingPanel owner;
	RosterFilterListener(MessagingPanel inst){owner=inst;}

	@Override
	public void onSearch(RosterGroupFilter filter) {
		owner.rosterModel.setSearchCriteria(filter);
	}
}
