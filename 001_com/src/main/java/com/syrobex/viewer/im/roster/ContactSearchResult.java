package com.syrobex.viewer.im.roster;

import com.syrobex.lib.guiutilities.searchfield.SearchResult;
import com.syrobex.viewer.im.model.RosterItem;

/**
 * A contact found by a roster search; choosing it hands the contact to the selection listener.
 */
class ContactSearchResult implements SearchResult {
	private final RosterItem contact;
	private final ContactSelectionListener listener;

	ContactSearchResult(RosterItem contact, ContactSelectionListener listener) {
		this.contact = contact;
		this.listener = listener;
	}

	RosterItem getContact() {
		return contact;
	}

	public Object getResult() {
		return contact;
	}

	public boolean acceptSelection() {
		return true;
	}

	public void select() {
		listener.handleContactAction(contact);
	}
}
