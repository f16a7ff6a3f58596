package GuiUtilities.Util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Works in a manner similar to ButtonGroup except
 * that this class works with Actions instead of
 * buttons.  Selecting one action in the group (its "SwingSelectedKey"
 * property) causes the other actions to be unselected.
 */
public class ActionGroup {

    final List mActions = new ArrayList();
    private final PropertyChangeListener mSelectedListener = new SelectedListener();

    /** Locks the listener while other actions are being unselected, since one change causes many */
    boolean mNotifyLock;

    /**
     * Adds the passed <code>Action</code> to this group.  Adding an
     * action causes an internal listener to be added to it as well.
     *
     * @param action Action to add to this group
     */
    public void add(Action action)
    {
        mActions.add(action);
        // The group listens to each member; remove() must be used to detach it again.
        action.addPropertyChangeListener(mSelectedListener);
    }

    /**
     * Removes the passed <code>Action</code> from this group.
     *
     * @param action Action to remove from this group
     */
    public void remove(Action action)
    {
        mActions.remove(action);
        action.removePropertyChangeListener(mSelectedListener);
    }

    /**
     * Returns a list of actions in this group.
     *
     * @return  A list of actions in this group
     */
    public List getActions() {
        // A copy, so callers cannot add or remove members without also adding or removing the
        // listener.
        return new ArrayList(mActions);
    }

    /**
     * Listens for selection of a group member and unselects the other group members.
     */
    class SelectedListener implements PropertyChangeListener
    {
        /**
         * Unselects actions that are in the same group when this action is
         * selected.
         *
         * @param event     The PropertyChangeEvent
         */
        public void propertyChange(PropertyChangeEvent event)
        {
            // If setting the selected property again return.
            // Prevents looping!
            if (mNotifyLock) return;

            // Only a change to true triggers unselection; a null new value would throw here.
            if (event.getPropertyName().equals(Action.SELECTED_KEY) &&
                event.getNewValue().equals(true))
            {
                try
                {
                    // Setting the other actions to false fires this listener again; the lock makes
                    // those nested calls return at once.
                    mNotifyLock = true;

                    for (Action action : (List<Action>)mActions)
                    {
                        // The action that was just selected keeps its state; every other member is
                        // cleared.
                        if (action.equals(event.getSource())) continue;

                        action.putValue(Action.SELECTED_KEY, false);
                    }
                }
                finally
                {
                    // Released in finally so an exception from a listener does not leave the group
                    // deaf to later selections.
                    mNotifyLock = false;
                }
            }
        }
    }
}
