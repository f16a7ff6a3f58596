package com.syrobex.viewer.im;

import com.syrobex.viewer.im.roster.ContactListListener;

import java.util.List;

/**
 * Pushes each new contact list from the controller into the status view.
 */
class UserListListener implements ContactListListener {

	final MessagingPanel owner;
	UserListListener(MessagingPanel inst){owner=inst;}

	@Override
	public void contactsChanged(List rosterList) {
		owner.userSelector.updateGroups(rosterList);
	}
}
