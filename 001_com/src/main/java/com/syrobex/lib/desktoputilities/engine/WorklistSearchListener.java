/*
 * Receives searcher notifications: that a search started, its typed result, or the exception that
 * ended it.
 */
package com.syrobex.lib.desktoputilities.engine;

public interface WorklistSearchListener {

    void searchStarted();

    void handleSearchResults(WorklistItemSearchResult searchResult);

    void handleSearchFailure(Exception ex);

}
