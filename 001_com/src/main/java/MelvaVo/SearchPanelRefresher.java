/*
 * Refreshes a search tab by stopping any search running in its results pane.
 */
package MelvaVo;

import com.syrobex.viewer.dicomsearch.SearchResultsPane;

final class SearchPanelRefresher implements SearchTabRefresher
{
    SearchPanelRefresher( SearchResultsPane searchPanel )
    {
        this.searchPanel = searchPanel;
    }

    @Override
    public void refresh()
    {
        searchPanel.stopSearch();
    }

    final SearchResultsPane searchPanel;
}
