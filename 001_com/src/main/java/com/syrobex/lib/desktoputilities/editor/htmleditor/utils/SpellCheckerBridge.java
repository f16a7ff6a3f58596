/*
 * Exposes a GenericSpellChecker through methods that return plain Object arrays and holds an
 * on/off flag. The flag is only stored and read; suggest, check and isWordCorrect consult the
 * checker whatever its value.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.editor.GenericSpellChecker;

public class SpellCheckerBridge {

	private final GenericSpellChecker mSpellChecker;
	private boolean mIsSpellCheckingOn;

	public SpellCheckerBridge(final GenericSpellChecker spellChecker, final boolean isSpellCheckingOn) {
		mSpellChecker = spellChecker;
		mIsSpellCheckingOn = isSpellCheckingOn;
	}
	
	public boolean isSpellCheckingOn() {
		return mIsSpellCheckingOn;
	}
	
	public void setSpellCheckingOn(final boolean isSpellCheckingOn) {
		mIsSpellCheckingOn = isSpellCheckingOn;
	}
	
	public Object[] suggest(final String word) {
		final ImmutableList suggestions = mSpellChecker.getSuggestions(word);
		// A null suggestion list becomes an empty array, so callers never receive null.
		if (suggestions != null) {
			return suggestions.toArray();
		}
		return new Object[0];
	}
	
	public Object[] check(final String text) {
		return mSpellChecker.check(text).toArray();
	}
	
	public boolean isWordCorrect(final String word) {
		return mSpellChecker.isWordCorrect(word);
	}
	
}
