package GuiUtilities.Util;

import DataModels.SearchFramework.Match;

/**
 * Told when a query panel's search is started, with the match its criteria make. Named as its
 * callers import it, beside QueryPanel.
 */
public interface QueryPanel$PerformSearchListener {

    void performSearch(Match match);
}
