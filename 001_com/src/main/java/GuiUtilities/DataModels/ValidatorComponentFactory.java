/*
 * Chooses and builds an editing component for a property from the constraints found in its
 * validator, and leaves construction to one DataModelComponentFactory. createComponent checks in
 * this order: no validator, then a single allowed value, then the requested type. After that it
 * falls back to a combo box for a value list, a spinner for a range, and a text field otherwise.
 * fillPopupMenu uses the same value list to build menu entries.
 */
package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.validation.CompositeValidator;
import com.syrobex.datamodels.validation.Validator;
import com.syrobex.datamodels.validation.ValueInListValidator;
import com.syrobex.datamodels.validation.ValueInRangeValidator;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * Builds the editing component of a model property from the values its validator allows: the
 * valid values of a list validator and the bounds of a range validator. A property without a
 * validator gets no component, and one with a single allowed value is shown as a label.
 */
public class ValidatorComponentFactory
{
    /**
     * One factory per instance, used for every component and menu and exposed through
     * getComponentFactory.
     */
    private final DataModelComponentFactory mComponentFactory = new DataModelComponentFactory();

    public DataModelComponentFactory getComponentFactory()
    {
        return mComponentFactory;
    }

    public JComponent createComponent(ComponentType type, Validator validator, DataModel model, ModelProperty property)
    {
        if (validator == null)
        {
            return null;
        }
        // This is null when the validator holds no list validator, which is different from an
        // empty list.
        List values = getValidValues(validator);
        ValueInRangeValidator range = CompositeValidator.getValueInRangeValidator(validator);
        // A label is used only for exactly one value and no range. For example, values [A] with no
        // range give a label showing A, but the same list with a range falls through to the checks
        // below.
        if (values != null && values.size() == 1 && range == null)
        {
            return new JLabel(values.get(0).toString());
        }
        if (type == ComponentType.CheckBox)
        {
            // A check box ignores the values and the range, and toggles the property between
            // Boolean.TRUE and Boolean.FALSE.
            return mComponentFactory.createCheckBox(model, property, Boolean.TRUE, Boolean.FALSE);
        }
        if (type == ComponentType.RadioButtons)
        {
            // Without a list validator an empty list is passed, so radio buttons are still built,
            // with the range bounds added when a range exists.
            List items = values == null ? Collections.EMPTY_LIST : values;
            return range == null ? mComponentFactory.createRadioButtons(model, property, items)
                : mComponentFactory.createRadioButtons(model, property, items, toInteger(range.getFirst()), toInteger(range.getLast()));
        }
        // If a spinner is asked for but there is no range, control falls through: a combo box if
        // there are values, otherwise a text field.
        if (type == ComponentType.Spinner && range != null)
        {
            return mComponentFactory.createSpinner(model, property, toInteger(range.getFirst()), toInteger(range.getLast()));
        }
        // When there are both a value list and a range, the list wins and a combo box is built.
        if (values != null)
        {
            return mComponentFactory.createComboBox(model, property, values);
        }
        if (range != null)
        {
            return mComponentFactory.createSpinner(model, property, toInteger(range.getFirst()), toInteger(range.getLast()));
        }
        // Reached only when the validator gives neither a value list nor a range.
        return mComponentFactory.createTextField(model, property);
    }

    /**
     * Fills the menu with the values the validator allows, each setting the property.
     */
    public void fillPopupMenu(Validator validator, JPopupMenu menu, DataModel model, ModelProperty property)
    {
        // A null validator or one without a value list leaves the menu with no entries.
        List values = validator == null ? null : getValidValues(validator);
        mComponentFactory.createPopupMenu(menu, model, property, values == null ? Collections.EMPTY_LIST : values);
    }

    private static List getValidValues(Validator validator)
    {
        ValueInListValidator list = CompositeValidator.getValueInListValidator(validator);
        return list == null ? null : list.getValidValues();
    }

    private static Integer toInteger(Object bound)
    {
        // A bound is parsed from its text. For example, 10 or " 10 " gives 10. Text that is not a
        // whole number, such as a Double printed as 10.0, throws NumberFormatException.
        return Integer.valueOf(bound.toString().trim());
    }
}
