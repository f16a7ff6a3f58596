package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterItem;

/**
 * Told when a contact search result is chosen in the search popup.
 */
interface ContactSelectionListener {
	void handleContactAction(RosterItem entry);
}
