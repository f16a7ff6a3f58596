package GuiUtilities.Util.AutoFillWidget;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The matches an auto-fill box lists: the first list of the match list information, then the
 * second.
 */
public class AutoFillListModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;

    /**
     * Replaces the matches with those of matchListInfo.
     */
    public void updateMatchList(MatchListInfo matchListInfo) {
        removeAllElements();
        addAll(matchListInfo.getFirstList());
        addAll(matchListInfo.getSecondList());
    }

    private void addAll(List items) {
        for (Object item : items) {
            addElement(item);
        }
    }

    /**
     * Whether one of the matches is exactly the text.
     */
    public boolean contains(String text) {
        return getIndexOf(text) >= 0;
    }
}
