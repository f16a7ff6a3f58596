/*
 * Supplies the value of the quick text table's shortcut column by asking a provider for each quick
 * text's shortcut.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class QuickTextShortCutExtractor implements ComparableExtractor {

	private ShortcutQuickTextProvider mShortcutQuickTextProvider;

	public QuickTextShortCutExtractor(ShortcutQuickTextProvider shortcutQuickTextProvider) {
		mShortcutQuickTextProvider = shortcutQuickTextProvider;
	}

	public Comparable extractValue(MultiMethodQuickText quickText) {
		String shortcutName = mShortcutQuickTextProvider.getShortcut(quickText);
		// Appends the key hint, for example shortcut "abc" becomes "abc (+F3)"; the column sorts
		// on these strings.
		return shortcutName + " (+F3)";
	}

	@Override
	public Comparable extractValue(Object value) {
		return extractValue((MultiMethodQuickText) value);
	}
}
