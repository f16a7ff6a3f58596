/*
 * Turns a presence picked in the combo into a sent presence: OFFLINE picks and picks comparing
 * equal to the current presence are dropped, any other goes through controller.setPresence.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;

class RosterPresenceListener implements PresenceSelectionListener {
	final ImController controller;

	RosterPresenceListener(ImController controller2) {
		this.controller = controller2;
	}

	@Override
	public void onPresenceChanged(RosterPresence presence) {
		if (RosterPresence.OFFLINE.equals(presence)) {
			return;
		}
		if (RosterUtilities.comparePresence(controller.presenceObservable.getPresence(), presence) == 0) {
			return;
		}
		controller.setPresence(presence);
	}

}
