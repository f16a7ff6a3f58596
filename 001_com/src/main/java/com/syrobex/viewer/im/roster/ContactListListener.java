package com.syrobex.viewer.im.roster;

import java.util.List;

/**
 * Told of the whole contact list each time it changes.
 */
public interface ContactListListener {
	void contactsChanged(List rosterList);
}
