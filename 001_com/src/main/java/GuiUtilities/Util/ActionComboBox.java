package GuiUtilities.Util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;

/**
 * Wraps a JComboBox whose entries are actions; choosing an entry runs that action.
 */
public class ActionComboBox
{
    final JComboBox mComboBox = new JComboBox();

    /**
     * Creates a new combo box filled with <code>actions</code> as entries.
     * If <code>resetSelection</code> is <code>true</code> the selection
     * is reset to the first entry (selectedIndex = 0) after each action.
     *
     * @param resetSelection  True if this combo box resets its selection
     * @param actions         The actions for this combo box to wrap
     */
    public ActionComboBox(boolean resetSelection, Action... actions)
    {
        // Add each action to a combo box item
        for (Action action : actions)
            mComboBox.addItem(new ActionComboItem(action));

        // Set the combo box to perform the selected action when the combo
        // box is modified.
        mComboBox.setAction(createSelectionAction(resetSelection));
    }

    /**
     * Returns the <code>JComboBox</code> associated with this class.
     *
     * @return The combo box this class wraps
     */
    public JComboBox getComponent()
    {
        return mComboBox;
    }

    /**
     * Creates the action that performs the selected action's
     * <code>actionPerformed</code>.
     *
     * @param resetSelection  If the combo box should be reset to the first entry
     * @return                The action containing combo box selection code
     */
    private Action createSelectionAction(final boolean resetSelection)
    {
        return new AbstractAction()
        {
            /**
             * Dispatches the selected action's <code>actionPerformed</code>.
             *
             * @param event  The dispatched event
             */
            public void actionPerformed(ActionEvent event)
            {
                ((ActionComboItem)mComboBox.getSelectedItem()).getAction().actionPerformed(null);

                // If we are supposed to reset, select the first index
                if (resetSelection)
                    mComboBox.setSelectedIndex(0);
            }
        };
    }

    /**
     * Private class used to hold the action used for the combo boxes items.
     */
    @SuppressWarnings("unchecked")
    private class ActionComboItem
    {
        private final Action mAction;

        /**
         * Constructor.
         *
         * @param action  The action to wrap in this item
         */
        public ActionComboItem(Action action) {
            mAction = action;
        }

        /**
         * Reveals the action this item wraps.
         *
         * @return  The action this item wraps
         */
        public Action getAction() {
            return mAction;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        public String toString() {
            // The combo box shows each entry by its Action.NAME, which must be a String or this
            // cast fails.
            return (String) mAction.getValue(Action.NAME);
        }
    }
}
