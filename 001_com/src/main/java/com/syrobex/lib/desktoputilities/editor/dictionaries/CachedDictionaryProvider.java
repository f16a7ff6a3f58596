/*
 * Supplies the dictionary word list from a Future handed in at construction, so the list is read
 * only when asked for.
 */
package com.syrobex.lib.desktoputilities.editor.dictionaries;

import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.util.List;
import java.util.concurrent.Future;

public class CachedDictionaryProvider implements DictionaryProvider {

	private final Future mFutureWordList;

	public CachedDictionaryProvider(Future futureWordList) {
		mFutureWordList = futureWordList;
	}

	@SuppressWarnings({"unchecked", "rawtypes" })
	@Override
	public List getWordList() {
		// Unchecked cast: a Future whose result is not a List makes this throw ClassCastException.
		return (List) CallableUtilities.getNoThrows(mFutureWordList);
	}
}
