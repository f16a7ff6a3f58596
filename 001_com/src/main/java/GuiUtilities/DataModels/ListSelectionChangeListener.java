/*
 * Moves a list's single selection to the index carried by each property change.
 */
package GuiUtilities.DataModels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JList;

class ListSelectionChangeListener implements PropertyChangeListener
{
    private final JList mList;

    ListSelectionChangeListener(JList list)
    {
        mList = list;
    }
    
    public void propertyChange(PropertyChangeEvent e)
    {
        // The new value must be a non-null Integer.
        mList.setSelectedIndex((Integer)e.getNewValue());        
    }
    
}
