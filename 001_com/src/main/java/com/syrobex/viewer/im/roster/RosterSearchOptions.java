package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterItem;

/**
 * What a directory search text is matched against, ignoring case: an entry matches when the field
 * contains the text.
 */
enum RosterSearchOptions {
	NAME {
		@Override
		String[] fieldsOf(RosterItem entry) {
			return new String[] {RosterUtilities.getDisplayName(entry), entry.getFirstName(), entry.getLastName()};
		}
	},
	DEPARTMENT {
		@Override
		String[] fieldsOf(RosterItem entry) {
			return new String[] {entry.getDepartment()};
		}
	};

	abstract String[] fieldsOf(RosterItem entry);

	boolean matches(String criteria, RosterItem entry) {
		String text = criteria.trim().toLowerCase();
		for (String field : fieldsOf(entry)) {
			if (field != null && field.toLowerCase().contains(text)) {
				return true;
			}
		}
		return false;
	}
}
