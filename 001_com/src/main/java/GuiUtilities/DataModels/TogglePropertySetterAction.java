package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Sets a model property to one value when its toggle button is selected and another when not;
 * named after the property.
 */
public class TogglePropertySetterAction extends AbstractAction
{
    private final DataModel mModel;
    private final ModelProperty mProperty;
    private final Object mValueTrue;
    private final Object mValueFalse;

    public TogglePropertySetterAction(DataModel model, ModelProperty property, Object valueTrue, Object valueFalse)
    {
        super(property.getDescription());
        mModel = model;
        mProperty = property;
        mValueTrue = valueTrue;
        mValueFalse = valueFalse;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        mModel.setProperty(mProperty, selected ? mValueTrue : mValueFalse);
    }
}
