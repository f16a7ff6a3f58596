/*
 * Spell-checking operations over words and text, plus dictionary additions.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.google.common.collect.ImmutableList;

public interface GenericSpellChecker {
	/**
	 * Accepts every word, returns empty suggestion and check lists, and ignores dictionary
	 * additions, for use where no real checker is wanted.
	 */
	GenericSpellChecker NOOP_SPELL_CHECKER = new GenericSpellChecker() {
		@Override
		public boolean isWordCorrect(String word) {
			return true;
		}

		@Override
		public ImmutableList getSuggestions(String word) {
			return ImmutableList.of();
		}

		@Override
		public void addToDictionary(String word) {
		}

		@Override
		public void addDictionary(String dictionary) {
		}

		@Override
		public ImmutableList check(String text) {
			return ImmutableList.of();
		}
	};

	void addDictionary(String dictionary);

	void addToDictionary(String word);

	boolean isWordCorrect(String word);

	ImmutableList getSuggestions(String word);

	ImmutableList check(String operation);

}
