package GuiUtilities.Util;

import DataModels.SearchFramework.Match;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel of search criteria with a search button; starting the search hands the match to the
 * listener.
 */
public abstract class QueryPanel extends JPanel {

    private QueryPanel$PerformSearchListener mPerformSearchListener;

    public void setPerformSearchListener(QueryPanel$PerformSearchListener listener) {
        mPerformSearchListener = listener;
    }

    /**
     * Hands the match to the listener, if one is set.
     */
    public void fireSearchEvent(Match match) {
        if (mPerformSearchListener != null) {
            mPerformSearchListener.performSearch(match);
        }
    }

    /**
     * Puts the panel's criteria back to their defaults.
     */
    public abstract void reset();

    protected abstract JButton getSearchButton();
}
