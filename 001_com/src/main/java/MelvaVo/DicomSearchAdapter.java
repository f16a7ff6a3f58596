/*
 * Forwards break-glass search events to the viewer's search pane: a selected match runs a search
 * for it, finishing resets the query, and status messages are written into the query text.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.dicomsearch.SearchResultsPane;

final class DicomSearchAdapter implements SearchActionListener {
    final SearchResultsPane searchView;

    DicomSearchAdapter(SearchResultsPane searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onMatchSelected(Match match) {
        searchView.performSearch(match);
    }

    @Override
    public void onSearchFinished() {
        searchView.resetQuery();
    }

    @Override
    public void onSearchStatus(String message) {
        searchView.setQueryText(message);
    }
}
