/*
 * A listener that writes one fixed item into the model property on every action event.
 */
package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the property to a button's item when the button is pressed.
 */
class PropertySetterActionListener implements ActionListener
{
    private final DataModel mModel;
    private final ModelProperty mProperty;
    private final Object mItem;

    PropertySetterActionListener(DataModel model, ModelProperty property, Object item)
    {
        mModel = model;
        mProperty = property;
        mItem = item;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The event's details are not read. No toString is called on the item, so unlike
        // PropertySetterAction a null item is accepted and written.
        mModel.setProperty(mProperty, mItem);
    }
}
