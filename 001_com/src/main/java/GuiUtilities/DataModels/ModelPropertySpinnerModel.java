package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import javax.swing.SpinnerNumberModel;

/**
 * A whole number spinner between min and max for a model property. It starts at the property's
 * value when that is a number in range, else at min, and writes each value it is set to back to
 * the property.
 */
public class ModelPropertySpinnerModel extends SpinnerNumberModel
{
    private final DataModel mModel;
    private final ModelProperty mProperty;

    public ModelPropertySpinnerModel(DataModel model, ModelProperty property, int min, int max)
    {
        super(initialValue(model.getProperty(property), min, max), min, max, 1);
        mModel = model;
        mProperty = property;
    }

    private static int initialValue(Object value, int min, int max)
    {
        if (value instanceof Number)
        {
            int number = ((Number) value).intValue();
            if (number >= min && number <= max)
            {
                return number;
            }
        }
        return min;
    }

    @Override
    public void setValue(Object value)
    {
        super.setValue(value);
        setDataModelValue();
    }

    /**
     * Writes the spinner's value to the property.
     */
    public void setDataModelValue()
    {
        mModel.setProperty(mProperty, getValue());
    }

    public boolean sameValueAsDataModel()
    {
        return getValue().equals(mModel.getProperty(mProperty));
    }
}
