package GuiUtilities.Util;

import DataModels.SearchFramework.Match;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel of search criteria with a search button; starting the search hands the match to the
 * listener.
 */
public abstract class QueryPanel extends JPanel {

    private PerformSearchListener mPerformSearchListener;

    public void setPerformSearchListener(PerformSearchListener listener) {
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

    /**
     * Told when a query panel's search is started, with the match its criteria make.
     */
    public interface PerformSearchListener {

        void performSearch(Match match);
    }
}
