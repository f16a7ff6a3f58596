package Viewer.DicomPrint.PrinterEditor;

import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.Layouts.GridBagPanelBuilder;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.print.PrinterProperty;
import com.syrobex.datamodels.validation.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class AttributeEditorPanel extends JPanel {

    /**
     * One factory builds and binds every control of this panel, and bindOkButton uses it again
     * after construction.
     */
    private final DataModelComponentFactory componentFactory = new DataModelComponentFactory();

    /**
     * Package-visible so the add, update, remove and move actions can call the model directly.
     */
    final AttributeEditorModel model;
    private final ModelProperty property;

    /**
     * The whole layout is built in the constructor, so both fields must be assigned before
     * initLayout runs, because every builder method reads them.
     */
    public AttributeEditorPanel(ModelProperty property, AttributeEditorModel model) {
        this.property = property;
        this.model = model;
        initLayout();
    }

    ModelProperty getProperty() {
        return property;
    }

    /**
     * Calls the model's createValidator on every call; nothing is cached here.
     */
    Validator getValidator() {
        return model.createValidator();
    }

    /**
     * From this call on, the OK button's enabled state follows the model's OkButtonEnabled
     * property.
     */
    void bindOkButton(JButton okButton) {
        componentFactory.bindComponentEnabled(okButton, model, AttributeEditorModel.OkButtonEnabled);
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        add(createMainPanel(), BorderLayout.CENTER);
    }

    private Component createMainPanel() {
        JCheckBox usedCheckBox = componentFactory.createCheckBox(model, AttributeEditorModel.Used, false, true);
        // A required attribute cannot be switched off, so its Used box is disabled; this is set
        // once here and is not bound to the model.
        usedCheckBox.setEnabled(!model.isRequired());
        JButton addButton = new JButton(new AddValueAction(this));
        JButton updateButton = new JButton(new UpdateValueAction(this));
        JButton removeButton = new JButton(new RemoveValueAction(this));
        // true builds the Up action and false the Down action, each passing its flag to
        // moveSelection.
        JButton moveUpButton = new JButton(new MoveSelectionAction(this, true));
        JButton moveDownButton = new JButton(new MoveSelectionAction(this, false));
        JList validValuesList = componentFactory.createList(model, AttributeEditorModel.SelectedListIndex, AttributeEditorModel.ValidValues);
        JTextField rangeFirstTextField = componentFactory.createIntegerTextField(model, AttributeEditorModel.RangeFirst);
        JTextField rangeLastTextField = componentFactory.createIntegerTextField(model, AttributeEditorModel.RangeLast);
        JComponent newValueComponent;
        // The new-value editor depends on the property: an integer field for Integer properties, a
        // combo box when PrinterProperty lists fixed values for it, and a free text field when
        // that list is null.
        if (property.getValueClass() == Integer.class) {
            newValueComponent = componentFactory.createIntegerTextField(model, AttributeEditorModel.NewValue);
        } else {
            List values = PrinterProperty.getFixedValues(getProperty());
            if (values != null) {
                newValueComponent = componentFactory.createComboBox(model, AttributeEditorModel.NewValue, values);
            } else {
                newValueComponent = componentFactory.createTextField(model, AttributeEditorModel.NewValue);
            }
        }

        JPanel panel = new JPanel(new BorderLayout(10,10));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));

        // The default selector is bound to DefaultValue for the picked value and to the model's
        // AllValues property for its choices.
        JComboBox comboBox = componentFactory.createComboBox(model, AttributeEditorModel.DefaultValue, model, AttributeEditorModel.AllValues);
        JPanel panel2 = new JPanel();
        panel2.setLayout(new BorderLayout());
        panel2.add(usedCheckBox, BorderLayout.NORTH);
        JLabel label = new JLabel("Default ");
        panel2.add(label, BorderLayout.WEST);
        panel2.add(comboBox);        
        // The top band stacks the help text above a row holding the Used box, the Default label
        // and the default selector.
        panel.add(createStackedPanel(createHelpPane(), panel2), BorderLayout.NORTH);
        componentFactory.bindComponentEnabled(addButton, model, AttributeEditorModel.AddButtonEnabled);
        componentFactory.bindComponentEnabled(updateButton, model, AttributeEditorModel.UpdateButtonEnabled);
        // Unticking Used disables the default selector, the valid-value list, the new-value editor
        // and the Default label together.
        componentFactory.bindComponentEnabled(new JComponent[]{comboBox, validValuesList, newValueComponent, label}, model, AttributeEditorModel.Used);
        // Remove, Up and Down act on a list entry, so they are enabled only while ValueSelected is
        // true.
        componentFactory.bindComponentEnabled(new JComponent[]{removeButton, moveUpButton, moveDownButton}, model, AttributeEditorModel.ValueSelected);
        JComponent validValuesPanel = createValidValuesPanel(newValueComponent, addButton, updateButton, removeButton,validValuesList, moveUpButton, moveDownButton);
        panel.add(validValuesPanel, BorderLayout.CENTER);
        // The range controls go into the south slot of the valid-values panel, which
        // createValidValuesPanel leaves free (it fills only north, center and east).
        validValuesPanel.add(createRangePanel(rangeFirstTextField, rangeLastTextField), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel createRangePanel(JTextField rangeFirstTextField, JTextField rangeLastTextField) {
        JPanel rangePanel = new JPanel(new BorderLayout(5, 10));
        JLabel labelFirst = componentFactory.createLabel(AttributeEditorModel.RangeFirst);
        JLabel labelLast = componentFactory.createLabel(AttributeEditorModel.RangeLast);
        JComponent[] components = new JComponent[] {labelFirst, rangeFirstTextField, labelLast, rangeLastTextField};
        // The initial enabled state comes from isRangeUsed, and the binding to
        // RangeSubComponentsEnabled keeps the labels and fields in step with later model changes.
        setComponentsEnabled(components, model.isRangeUsed());
        componentFactory.bindComponentEnabled(components, model, AttributeEditorModel.RangeSubComponentsEnabled);

        // The range's own check box edits RangeUsed and is enabled only while the model reports
        // RangeEnabled.
        JCheckBox enabledCheckBox = componentFactory.createCheckBox(model, AttributeEditorModel.RangeUsed, true, false);
        componentFactory.bindComponentEnabled(enabledCheckBox, model, AttributeEditorModel.RangeEnabled);
        rangePanel.add(enabledCheckBox, BorderLayout.NORTH);

        // Label, field, label, field go in one row. A filler then takes the spare width, so the
        // seven-column fields keep their size on the left.
        GridBagPanelBuilder builder = new GridBagPanelBuilder(new JPanel(),  new GridBagPanelBuilder.OneRowLayoutStrategy());
        builder.addPrototype("label", new GridBagConstraints());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 5, 5, 5);
        constraints.fill = GridBagConstraints.NONE;
        builder.addPrototype("field", constraints);
        rangeFirstTextField.setColumns(7);
        builder.add("label", labelFirst);
        builder.add("field", rangeFirstTextField);
        rangeLastTextField.setColumns(7);
        builder.add("label", labelLast);
        builder.add("field", rangeLastTextField);
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        builder.addPrototype("filler", constraints);
        builder.addFiller();
        rangePanel.add(builder.getPanel(), BorderLayout.CENTER);

        return rangePanel;
    }

    private JPanel createValidValuesPanel(JComponent newValueComponent, JButton addButton, JButton updateButton, JButton removeButton,
            JList validValuesList, JButton moveUpButton, JButton moveDownButton) {
        JPanel p1 = new JPanel(new BorderLayout(0,5));
        // A width of 100 and the Add button's height line the new-value editor up with the button
        // column beside it.
        newValueComponent.setPreferredSize(new Dimension(100, addButton.getPreferredSize().height));
        p1.add(newValueComponent, BorderLayout.NORTH);
        // Eight rows stay visible before the scroll pane starts scrolling.
        validValuesList.setVisibleRowCount(8);
        p1.add(new JScrollPane(validValuesList), BorderLayout.CENTER);
        JPanel buttonPanel = createButtonPanel(addButton, updateButton, removeButton, moveUpButton, moveDownButton);

        JLabel validValuesTitle = new JLabel("Valid Values");
        // The title's enabled state follows Used, like the list under it.
        componentFactory.bindComponentEnabled(validValuesTitle, model, AttributeEditorModel.Used);

        JPanel p2 = new JPanel(new BorderLayout(5, 10));
        p2.add(validValuesTitle, BorderLayout.NORTH);
        p2.add(p1, BorderLayout.CENTER);
        p2.add(buttonPanel, BorderLayout.EAST);
        return p2;
    }

    private JPanel createButtonPanel(JButton addButton, JButton updateButton, JButton removeButton,
            JButton moveUpButton, JButton moveDownButton) {
        // A single column of any number of rows with 5 pixel gaps. Placing it at the north of a
        // BorderLayout keeps the buttons at their preferred height instead of stretching them
        // along the list.
        JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 5));
        buttonPanel.add(addButton);
        buttonPanel.add(updateButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(moveUpButton);
        buttonPanel.add(moveDownButton);

        JPanel p = new JPanel(new BorderLayout());
        p.add(buttonPanel, BorderLayout.NORTH);
        return p;
    }

    private Component createStackedPanel(Component topComponent, Component bottomComponent) {
        JPanel panel = new JPanel(new BorderLayout(5,5));
        panel.add(topComponent, BorderLayout.CENTER);
        panel.add(bottomComponent, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Shows the property's text and the PrinterProperty help string, separated by a blank line, in
     * a read-only, non-opaque area five rows high inside a scroll pane.
     */
    private Component createHelpPane() {
        JTextArea bogusTextArea = new JTextArea(property.toString() + "\n\n" + PrinterProperty.getHelpString(property));
        bogusTextArea.setRows(5);
        bogusTextArea.setOpaque(false);
        bogusTextArea.setEditable(false);
        return new JScrollPane(bogusTextArea);
    }

    /**
     * Applies one enabled flag to each component in order; an empty array changes nothing.
     */
    private void setComponentsEnabled(Component[] components, boolean enabled) {
        for (int i = 0; i < components.length; i++)
            components[i].setEnabled(enabled);
    }
}
