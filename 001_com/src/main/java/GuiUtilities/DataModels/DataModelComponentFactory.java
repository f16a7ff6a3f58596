package GuiUtilities.DataModels;

import GuiUtilities.Util.ConstrainedTextField;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.awt.Component;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class DataModelComponentFactory
{
    /**
     * Characters other than digits, '+' and '-'; passed to ConstrainedTextField with a 10
     * character limit.
     */
    private static final String INTEGER_TEXT_FIELD_REGEX = "[^\\d+-]";

    public JLabel createLabel(ModelProperty property)
    {
        return createLabel(property, "");
    }

    public JLabel createLabel(ModelProperty property, String suffix)
    {
        JLabel label = new JLabel(property.getDescription() + suffix);
        label.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        return label;
    }

    public JLabel createLabel(DataModel dataModel, ModelProperty property)
    {
        JLabel label = new JLabel(dataModel.getProperty(property).toString());
        dataModel.addPropertyChangeListener(property, new LabelChangeListener(label));
        return label;
    }

    public JButton createButton(DataModel model, ModelProperty property, Object value)
    {
        return new JButton(new PropertySetterAction(model, property, value));
    }

    public JCheckBox createCheckBox(DataModel model, ModelProperty property, Object valueTrue, Object valueFalse)
    {
        JCheckBox checkBox = new JCheckBox(new TogglePropertySetterAction(model, property, valueTrue, valueFalse));
        Object currentValue = model.getProperty(property);
        // Null model values leave the box unchecked.
        checkBox.setSelected(currentValue != null && currentValue.equals(valueTrue));

        ToggleButtonChangeListener listener = new ToggleButtonChangeListener(checkBox, valueTrue);
        // The model holds listeners weakly; makeStrongReference ties each listener's lifetime to
        // its component so it is not collected while the component lives.
        model.addWeakPropertyChangeListener(property, listener);
        makeStrongReference(checkBox, listener);

        return checkBox;
    }

    public JComboBox createComboBox(DataModel model, ModelProperty property, final List items)
    {
        JComboBox cb = new JComboBox(items.toArray());
        // Set before the item listener is added so the initial selection does not write back to
        // the model.
        cb.setSelectedItem(model.getProperty(property));
        cb.addItemListener(new PropertySetterItemListener(model, property));
        ComboBoxChangeListener listener = new ComboBoxChangeListener(cb);
        makeStrongReference(cb, listener);
        model.addWeakPropertyChangeListener(property, listener);
        return cb;
    }

    public JComboBox createComboBox(DataModel model, ModelProperty property, final DataModel itemsModel,
        ModelProperty itemsModelProperty)
    {
        JComboBox cb = new JComboBox(new ModelPropertyListModel(itemsModel, itemsModelProperty));
        cb.setSelectedItem(model.getProperty(property));
        cb.addItemListener(new PropertySetterItemListener(model, property));
        ComboBoxChangeListener listener = new ComboBoxChangeListener(cb);
        makeStrongReference(cb, listener);
        model.addWeakPropertyChangeListener(property, listener);
        return cb;
    }

    public JRadioButton createRadioButton(DataModel model, ModelProperty property, Object item)
    {
        JRadioButton button = new JRadioButton();
        button.setText(item.toString());

        bindButton(button, model, property, item);
        if (item.equals(model.getProperty(property)))
        {
            button.setSelected(true);
        }

        return button;
    }

    public JComponent createRadioButtons(DataModel model, ModelProperty property, List items)
    {
        // Using a vertical box layout to ensure alignment
        Box box = new Box(BoxLayout.Y_AXIS);
        this.buildRadioButtons(box, model, property, items, null, null);
        this.addFiller(box);
        return box;
    }

    public JComponent createRadioButtons(DataModel model, ModelProperty property, List items, Integer min, Integer max)
    {
        // Using a vertical box layout to ensure alignment
        Box box = new Box(BoxLayout.Y_AXIS);
        this.buildRadioButtons(box, model, property, items, min, max);
        this.addFiller(box);
        return box;
    }

    public JSpinner createSpinner(DataModel model, ModelProperty property, Integer min, Integer max)
    {
        return this.buildSpinner(model, property, min, max);
    }

    public void bindTextField(JTextField textField, DataModel model, ModelProperty property)
    {
        textField.addKeyListener(new PropertySetterKeyListener(model, property));
        TextFieldChangeListener listener = new TextFieldChangeListener(textField);
        makeStrongReference(textField, listener);
        model.addWeakPropertyChangeListener(property, listener);
    }

    public JTextField createTextField(DataModel model, ModelProperty property)
    {
        // The property must be non-null because toString() is called on it.
        JTextField textField = new JTextField(model.getProperty(property).toString());

        bindTextField(textField, model, property);

        return textField;
    }

    public JTextField createConstrainedTextField(DataModel model, ModelProperty property, String regex, int maxLength)
    {
        JTextField textField = new ConstrainedTextField(model.getProperty(property).toString(), regex, maxLength);

        bindTextField(textField, model, property);

        return textField;
    }

    public JTextField createIntegerTextField(DataModel model, ModelProperty property)
    {
        return createConstrainedTextField(model, property, INTEGER_TEXT_FIELD_REGEX, 10);
    }

    /**
     * Creates a new <code>JPopupMenu</code> which extends the default class so that any time the menu is shown,
     * its look and feel is updated before displaying the menu.
     * 
     * @param model the data model holding the property
     * @param property the property set by the menu items
     * @param values the values offered by the menu
     * @return Dynamic <code>JPopupMenu</code>
     */
    public JPopupMenu createPopupMenu(DataModel model, ModelProperty property, List values)
    {
        // Subclassing the popup menu so that any time the display is shown it
        // can update the UI.
        JPopupMenu popupMenu = new JPopupMenu() {
            @Override
            public void show(Component invoker, int x, int y)
            {
                SwingUtilities.updateComponentTreeUI(this);
                super.show(invoker, x, y);
            }
        };

        return createPopupMenu(popupMenu, model, property, values);
    }

    /**
     * Initializes the popup menu with the proper items according to the given values
     * 
     * @param menu the menu to fill
     * @param model the data model holding the property
     * @param property the property set by the menu items
     * @param values the values offered by the menu
     * @return the given menu
     */
    public JPopupMenu createPopupMenu(JPopupMenu menu, DataModel model, ModelProperty property, List values)
    {
        menu.setName(property.getDescription());
        menu.removeAll();
        for (Object value : values)
        {
            JMenuItem item = new JMenuItem(value.toString());
            item.addActionListener(new PropertySetterAction(model, property, value));
            menu.add(item);
        }
        return menu;
    }

    public JList createList(DataModel model, ModelProperty property, ModelProperty itemsProperty)
    {
        JList list = new JList(new ModelPropertyListModel(model, itemsProperty));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new PropertySetterListSelectionListener(model, property));
        ListSelectionChangeListener listener = new ListSelectionChangeListener(list);
        model.addWeakPropertyChangeListener(property, listener);
        makeStrongReference(list, listener);
        return list;
    }

    public void bindButton(AbstractButton button, DataModel model, ModelProperty property, Object item)
    {
        button.addActionListener(new PropertySetterActionListener(model, property, item));
        if (button instanceof JToggleButton)
        {
            ButtonChangeListener listener = new ButtonChangeListener(button, item);
            model.addWeakPropertyChangeListener(property, listener);
            makeStrongReference(button, listener);
            // Identity comparison, unlike createRadioButton, which uses equals.
            if (model.getProperty(property) == item)
            {
                button.setSelected(true);
            }
        }
    }

    public void bindComponentEnabled(JComponent component, DataModel model, ModelProperty property)
    {
        bindComponentEnabled(new JComponent[] { component }, model, property);
    }

    public void bindComponentEnabled(JComponent[] components, DataModel model, ModelProperty property)
    {
        Object value = model.getProperty(property);
        // Throws if the property is null or not a Boolean.
        boolean isEnabled = (Boolean) value;

        for (int i = 0; i < components.length; i++)
        {
            ComponentEnablerChangeListener listener = new ComponentEnablerChangeListener(components[i]);
            model.addWeakPropertyChangeListener(property, listener);
            makeStrongReference(components[i], listener);
            components[i].setEnabled(isEnabled);
        }
    }

    public void makeStrongReference(JComponent component, Object listener)
    {
        // The identity hash code is the key, so two listeners with the same hash on one component
        // would replace each other.
        component.putClientProperty(new Integer(System.identityHashCode(listener)), listener);
    }

    private void addFiller(JComponent c)
    {
        // A 4 pixel strut appended after the buttons.
        c.add(Box.createHorizontalStrut(4));
    }

    private void buildRadioButtons(JComponent baseComponent, DataModel model, ModelProperty property, List items,
        Integer min, Integer max)
    {
        // Create a button group which will hold the values
        ButtonGroup group = new ButtonGroup();

        // For each item create a button to allow the user to pick it
        for (Object item : items)
        {
            // Create a radio button pointing at the actual item
            JRadioButton button = createRadioButton(model, property, item);
            button.setAlignmentX(JRadioButton.LEFT_ALIGNMENT);

            baseComponent.add(button);
            group.add(button);
        }

        // The spinner row is added only when both bounds are given.
        if (min == null || max == null)
        {
            return;
        }

        // If there is a limitation on the value entered add a spinner with a
        // radio button to activate the spinner
        this.buildRadioSpinner(baseComponent, model, property, min, max, group);
    }

    private void buildRadioSpinner(JComponent baseComponent, DataModel model, ModelProperty property, Integer min,
        Integer max, ButtonGroup group)
    {
        // Build the spinner associated to this property
        JSpinner spnr = this.buildSpinner(model, property, min, max);

        JRadioButton button = new JRadioButton();

        // Hook the spinner's model up with the button
        button.setAction(new SpinnerSetPropertyAction("", (ModelPropertySpinnerModel) spnr.getModel()));

        // Hook up with spinner change listener to set button to be active as the
        // value is changed
        ButtonSelectorChangeListener buttonListener = new ButtonSelectorChangeListener(button);
        makeStrongReference(spnr, buttonListener);
        spnr.addChangeListener(buttonListener);

        // Force the button to select the right button according to the default value in the model
        ModelPropertySpinnerModel spnrModel = (ModelPropertySpinnerModel) spnr.getModel();
        // The spinner's button starts selected only when the spinner value matches the model.
        button.setSelected(spnrModel.sameValueAsDataModel());

        // Combine both of them
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(button);
        box.add(spnr);
        box.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        // Add the combined component to the GUI
        baseComponent.add(box);
        group.add(button);
    }

    private JSpinner buildSpinner(DataModel model, ModelProperty property, Integer start, Integer end)
    {
        // Bounds are unboxed, so null start or end throws.
        ModelPropertySpinnerModel spinnerModel = new ModelPropertySpinnerModel(model, property, start.intValue(),
            end.intValue());
        return new JSpinner(spinnerModel);
    }
}
