/*
 * Defines the single word-list operation, plus a shared provider for when no dictionary is wanted.
 */
package com.syrobex.lib.desktoputilities.editor.dictionaries;

import com.google.common.collect.Lists;

import java.util.List;

public interface DictionaryProvider {

	DictionaryProvider EMPTY_PROVIDER = new DictionaryProvider() {

		@SuppressWarnings("unchecked")
		@Override
		public List getWordList() {
			// A new list on each call, so one caller changing it cannot affect another.
			return Lists.newArrayList();
		}
	};

	@SuppressWarnings("rawtypes")
	List getWordList();
}
