package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterItem;

/**
 * Told of the contact the user picked from the directory search.
 */
public interface RosterContactListener {
	void contactSelected(RosterItem entry);
}
