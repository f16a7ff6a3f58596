/*
 * Supplies break-glass search text from the viewer's search pane: the ID text is the pane's query
 * text and the name text is its query filter.
 */
package MelvaVo;

import com.syrobex.viewer.dicomsearch.SearchResultsPane;

final class SearchTextProviderAdapter implements SearchStateProvider {
    final SearchResultsPane searchView;

    SearchTextProviderAdapter(SearchResultsPane searchView) {
        this.searchView = searchView;
    }

    @Override
    public String getIdText() {
        return searchView.getQueryText();
    }

    @Override
    public String getNameText() {
        return searchView.getQueryFilter();
    }
}
