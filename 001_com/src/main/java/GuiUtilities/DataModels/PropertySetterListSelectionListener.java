/*
 * A listener that writes the list's selected index, boxed as an Integer, into the model property
 * once a selection change settles.
 */
package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Sets the property to the index (an Integer) of the item selected in a list.
 */
class PropertySetterListSelectionListener implements ListSelectionListener
{
    private final DataModel mModel;
    private final ModelProperty mProperty;

    PropertySetterListSelectionListener(DataModel model, ModelProperty property)
    {
        mModel = model;
        mProperty = property;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // Events fired while the user is still dragging a selection are skipped, so only the final
        // index is written.
        if (!e.getValueIsAdjusting())
        {
            // The event source must be a JList. getSelectedIndex gives -1 when nothing is
            // selected, so the property gets -1. With several rows selected it gives the smallest
            // selected index.
            mModel.setProperty(mProperty, Integer.valueOf(((JList) e.getSource()).getSelectedIndex()));
        }
    }
}
