/*
 * Holds the results of one search update; SearchTextField treats each element as a SearchResult.
 */
package com.syrobex.lib.guiutilities.searchfield;

import java.util.List;

public interface SearchResultList {
	public List getResults();
}
