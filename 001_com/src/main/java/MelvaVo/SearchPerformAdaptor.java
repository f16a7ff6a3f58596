package MelvaVo;

import DataModels.SearchFramework.Match;

import GuiUtilities.Util.QueryPanel;

/**
 * Passes the query panel's search callback on to the search pane, so each performed search hands
 * its match to onMatchSelected.
 */
class SearchPerformAdaptor implements QueryPanel.PerformSearchListener {
    final TeachingFileSearchPane pane;

    SearchPerformAdaptor(TeachingFileSearchPane searchPane) {
        this.pane=searchPane;
    }

    @Override
    public void performSearch(Match match) {
        pane.onMatchSelected(match);
    }
}
