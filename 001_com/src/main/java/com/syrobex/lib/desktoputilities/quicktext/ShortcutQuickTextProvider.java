/*
 * Looks up quick texts by shortcut, and shortcuts by quick text.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;

public interface ShortcutQuickTextProvider {
	/**
	 * Finds no quick text for any shortcut and gives every quick text an empty shortcut.
	 */
	ShortcutQuickTextProvider EMPTY_PROVIDER = new ShortcutQuickTextProvider() {
		@Override
		public QuickText getQuickText(String shortCutName) {
			return null;
		}

		@Override
		public String getShortcut(QuickText quickText) {
			return "";
		}
	};

	QuickText getQuickText(String shortCutName);

	String getShortcut(QuickText quickText);
}
