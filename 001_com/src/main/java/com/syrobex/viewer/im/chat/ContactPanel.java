/*
 * Wraps a contact info panel that is shown only for FRIEND contacts and filled from a roster item
 * with email, location and contact detail.
 */
package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterUtilities;

import javax.swing.JComponent;

/**
 * Basic contact information. Hidden unless the contact is a friend.
 * 
 */
public class ContactPanel {

	private final ContactInfoPanel panel = new ContactInfoPanel();

	public ContactPanel() {
		panel.setVisible(false);
	}

	public JComponent getComponent() {
		return panel;
	}

	public void updateContact(RosterItem remoteRosterItem) {
		switch (ChatWindowUtilities.getSubscriptionType(remoteRosterItem)) {
		case FRIEND:
			panel.setVisible(true);
			break;
		default:
			panel.setVisible(false);
		}
		// Details are refreshed even while the panel is hidden.
		panel.setDetails(getEmail(remoteRosterItem),
				getLocationIfOnline(remoteRosterItem), RosterUtilities.getContactDetail(remoteRosterItem));
	}

	private String getLocationIfOnline(RosterItem remoteRosterItem) {
		// Location is null without a roster item or while its computed presence is offline.
		if (remoteRosterItem == null) {
			return null;
		}
		if (RosterUtilities.isOffline(remoteRosterItem.getComputedRosterPresence())) {
			return null;
		}
		return remoteRosterItem.getSessionLocation();
	}

	private static String getEmail(RosterItem remoteRosterItem) {
		// A null roster item yields a null email.
		if (remoteRosterItem == null) {
			return null;
		}
		return remoteRosterItem.getEmail();
	}
}
