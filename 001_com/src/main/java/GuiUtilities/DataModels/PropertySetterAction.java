/*
 * An AbstractAction whose label is the value's text and whose every invocation writes that same
 * value into the model property, whatever the event says.
 */
package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets a model property to a fixed value, named after the value.
 */
public class PropertySetterAction extends AbstractAction
{
    private final DataModel mModel;
    private final ModelProperty mProperty;
    private final Object mValue;

    public PropertySetterAction(DataModel model, ModelProperty property, Object value)
    {
        // The value must be non-null, since its toString supplies the label; a null value throws
        // NullPointerException here.
        super(value.toString());
        mModel = model;
        mProperty = property;
        mValue = value;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The event is ignored, so each firing writes the same value again.
        mModel.setProperty(mProperty, mValue);
    }
}
