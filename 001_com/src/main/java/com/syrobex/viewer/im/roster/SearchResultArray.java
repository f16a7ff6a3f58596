/*
 * Presents a fixed array of search results as the list a SearchResultList returns.
 */
package com.syrobex.viewer.im.roster;

import com.syrobex.lib.guiutilities.searchfield.SearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResultList;

import java.util.Arrays;
import java.util.List;

/**
 * A fixed list of search results.
 */
class SearchResultArray implements SearchResultList {
	private final SearchResult[] results;

	SearchResultArray(SearchResult[] results) {
		this.results = results;
	}

	public List getResults() {
		// A fixed-size view over the same array; add or remove throws.
		return Arrays.asList(results);
	}
}
