/*
 * Each time the roster controller refreshes its items, the new list rebuilds the groups shown in
 * the panel's user selector.
 */
package com.syrobex.viewer.im;

import java.util.List;

class UserListListener implements com.syrobex.viewer.im.roster.RosterRefreshListener {

	final MessagingPanel owner;
	UserListListener(MessagingPanel inst){owner=inst;}

	@Override
	public void onItemsRefreshed(List rosterList) {
		owner.userSelector.updateGroups(rosterList);
	}
}
