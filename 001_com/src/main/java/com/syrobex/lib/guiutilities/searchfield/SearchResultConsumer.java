/*
 * Receives each batch of search results that a producer delivers.
 */
package com.syrobex.lib.guiutilities.searchfield;

public interface SearchResultConsumer {
	public void updateSearchResults(SearchResultList results);
}
