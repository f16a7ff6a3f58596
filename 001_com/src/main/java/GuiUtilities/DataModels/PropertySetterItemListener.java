/*
 * A listener that copies the newly selected item into the model property.
 */
package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Sets the property to the item selected in a combo box.
 */
class PropertySetterItemListener implements ItemListener
{
    private final DataModel mModel;
    private final ModelProperty mProperty;

    PropertySetterItemListener(DataModel model, ModelProperty property)
    {
        mModel = model;
        mProperty = property;
    }

    public void itemStateChanged(ItemEvent e)
    {
        // A combo box fires a DESELECTED event for the old item as well as a SELECTED one for the
        // new item. Filtering here keeps the property from ending on the item just left.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            mModel.setProperty(mProperty, e.getItem());
        }
    }
}
