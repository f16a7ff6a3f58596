/*
 * Treats two items as equal exactly when item1.equals(item2); a null item1 throws
 * NullPointerException.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.preferences.persistence.PreferenceItemComparator;

class EqualsItemComparator implements PreferenceItemComparator {

	@Override
	public boolean equalItems(Object item1, Object item2) {

		return item1.equals(item2);
	}
}
