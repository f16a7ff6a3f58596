package GuiUtilities.Util.AutoFillWidget;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The matches an auto-fill box lists: the first list of the match list information, then the
 * second.
 */
public class AutoFillListModel extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;

    /** Set while the matches are replaced, so that no change is announced meanwhile. */
    private boolean mUpdating;

    /**
     * Replaces the matches with those of matchListInfo without announcing it: an announced change
     * makes the box write the selected match into its editor, whose document would query the
     * matches again. The box announces the new matches when it selects among them (displayMatches).
     */
    public void updateMatchList(MatchListInfo matchListInfo) {
        mUpdating = true;
        try {
            removeAllElements();
            addAll(matchListInfo.getFirstList());
            addAll(matchListInfo.getSecondList());
        } finally {
            mUpdating = false;
        }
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

    @Override
    protected void fireContentsChanged(Object source, int index0, int index1) {
        if (!mUpdating) {
            super.fireContentsChanged(source, index0, index1);
        }
    }

    @Override
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        if (!mUpdating) {
            super.fireIntervalAdded(source, index0, index1);
        }
    }

    @Override
    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        if (!mUpdating) {
            super.fireIntervalRemoved(source, index0, index1);
        }
    }
}
