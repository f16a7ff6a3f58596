package GuiUtilities.Util;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.commons.lang.StringUtils;

/**
 * This class represents a row in a set of <code>SearchCriterion</code>s.  A list
 * of text values is used to populate the attribute and operator combo box
 * models.
 *
 *
 */
public abstract class AttributeOperatorValueGui
{
    /** The combo box listing available operators */
    protected JComboBox mOperatorComboBox;

    /**
     * The component to be displayed for selecting the operator. Hidden
     * when there is only one operator.
     */
    private JComponent mOperatorComponent;

    /**
     * The factory to create value fields. May replace the value field when the
     * attribute changes, since the attribute is used to decide on the type of
     * value field.
     */
    protected ValueFieldFactory mValueFieldFactory;

    /**
     * The text box into which one may enter search text.
     */
    protected ValueField mValueField;

    private PropertyChangeSupport mPropertyChangeSupport;

    public static AttributeOperatorValueGui createInstance(String attributeName, Object[] operatorList, int valueFieldColumns) {
        return new AttributeOperatorValueLabel(attributeName, operatorList, new TextValueFieldFactory(valueFieldColumns));
    }

    public static AttributeOperatorValueGui createInstance(List searchCriterionDefinitions, int valueFieldColumns) {
        return new EnhancedAttributeOperatorValueComboBox(searchCriterionDefinitions, new TextValueFieldFactory(valueFieldColumns));
    }

    public static AttributeOperatorValueGui createInstance(String attributeName, Object[] operatorList,
            ValueFieldFactory valueFieldFactory) {
        return new AttributeOperatorValueLabel(attributeName, operatorList, valueFieldFactory);
    }

    /**
     * Creates a new instance of a specific <code>SearchCriterion</code> for use
     * in this class.
     *
     * @param operatorList      List of operators
     * @param valueFieldFactory Object used to create value fields.
     */
    protected AttributeOperatorValueGui(Object[] operatorList, ValueFieldFactory valueFieldFactory) {
        mOperatorComboBox = new JComboBox(operatorList);
        mValueFieldFactory = valueFieldFactory;
        // The initial field is created with a null attribute, so factories must accept null.
        mValueField = mValueFieldFactory.createValueField(null);

        mPropertyChangeSupport = new PropertyChangeSupport(this);
        // With a single operator there is nothing to choose, so the combo box is hidden; it still
        // holds the value.
        mOperatorComboBox.setVisible(mOperatorComboBox.getModel().getSize() != 1);
        mOperatorComponent = mOperatorComboBox;
    }

    public abstract JComponent getAttributeComponent();

    public JComponent getOperatorComponent() {
        return mOperatorComponent;
    }

    public JComponent getValueComponent() {
        return mValueField.getComponent();
    }

    /**
     * Used for derived class to get the attribute value in the first field.
     * Derived classes use different types of components for their first
     * field, for example a combo box or a label (where the attribute is
     * known on construction).
     *
     * @return  The attribute value of the first field
     */
    public abstract Object getAttributeValue();

    public Object getOperatorValue() {
        return mOperatorComboBox.getSelectedItem();
    }

    /**
     * Returns the current text field value.
     *
     * @return      The text the user entered
     */
    public String getValue() {
        return mValueField.getText();
    }

    public void setValueFieldValue(String value) {
        mValueField.setText(value);
    }

    /**
     * Sets the values for all the UI components in this GUI row.
     *
     * @param attribute attribute for the first field
     * @param operator  operator for the operator field
     * @param value     text for the text field
     */
    public void updateGui(Object attribute, Object operator, String value) {
        // Attribute is set first because the value field type and, in the enhanced row, the
        // operator list depend on it.
        updateAttribute(attribute);
        mOperatorComboBox.setSelectedItem(operator);

        // Create a new value field, so we can switch from, say, a date to a
        // regular text box.
        updateValueField();
        // Written after the field may have been replaced, so the text lands in the current field.
        mValueField.setText(value);
    }

    protected void updateValueField() {
        ValueField oldValueField = mValueField;
        ValueField newValueField = mValueFieldFactory.createValueField(getAttributeValue());

        // The field is only swapped when the component class differs; a same-class field is kept
        // so its state and listeners stay.
        if (oldValueField.getComponent().getClass() == newValueField.getComponent().getClass()) {
            return;
        }

        mValueField = newValueField;
        // Listeners must put the new component in place of the old, for example with
        // AttributeOperatorValuePanel.replaceValueComponent.
        mPropertyChangeSupport.firePropertyChange("valueField", oldValueField, newValueField);
    }

    /**
     * An attribute field must be defined per client object basis. For example,
     * one may represent the attribute by a JComboBox or a drop down list or even
     * a JLabel.
     *
     * @param attribute The attribute to represent
     */
    protected abstract void updateAttribute(Object attribute);

    public void setEnabled(boolean enable) {
        getAttributeComponent().setEnabled(enable);
        mOperatorComboBox.setEnabled(enable);
        mValueField.setEnabled(enable);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        mPropertyChangeSupport.addPropertyChangeListener(propertyChangeListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        mPropertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
    }

    /**
     * Basic method for viewing the class
     *
     * @param args  The command line arguments
     */
    public static void main(String[] args) {
        // Create the gui container (a frame)
        JFrame frame = new JFrame("Attribute Operator Value Tester");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // Add the attribute operator value panel to it
        JPanel panel = new JPanel();
        AttributeOperatorValueGui row;
        String[] operators = new String[]{"Contains", "Starts with", "Equals"};
        String[] names = new String[] {"Study Descriptions", "Series Name", "User Name", "Dog's Name"};

        row = AttributeOperatorValueGui.createInstance("Attribute", operators, 15);
        panel.add(row.getAttributeComponent());
        panel.add(row.getOperatorComponent());
        panel.add(row.getValueComponent());

        // Add some custom components for testing
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(BorderLayout.NORTH, panel);

        // Pack, center, and show the frame
        frame.pack();
        GuiUtilities.centerWindow(frame);
        frame.show();
    }

    static class AttributeOperatorValueComboBox extends AttributeOperatorValueGui {
        protected JComboBox mAttributeComboBox;

        public AttributeOperatorValueComboBox(Object[] attributeList, Object[] operatorList, ValueFieldFactory valueFieldFactory) {
            super(operatorList, valueFieldFactory);
            mAttributeComboBox = new JComboBox(attributeList);
        }

        public JComponent getAttributeComponent() {
            return mAttributeComboBox;
        }

        public Object getAttributeValue() {
            return mAttributeComboBox.getSelectedItem();
        }

        protected void updateAttribute(Object attribute) {
            mAttributeComboBox.setSelectedItem(attribute);
        }
    }

    static class AttributeOperatorValueLabel extends AttributeOperatorValueGui {
        private JLabel mAttributeLabel;

        public AttributeOperatorValueLabel(String attributeText, Object[] operatorList, ValueFieldFactory valueFieldFactory) {
            super(operatorList, valueFieldFactory);
            mAttributeLabel = new JLabel(attributeText);
        }

        public JComponent getAttributeComponent() {
            return mAttributeLabel;
        }

        public Object getAttributeValue() {
            return mAttributeLabel.getText();
        }

        protected void updateAttribute(Object attribute) {
            // The attribute must be a String for a label row.
            mAttributeLabel.setText((String) attribute);
        }
    }

    static class DateValueField implements ValueField {
        private final SimpleDatePickerPanel mDatePicker;

        public DateValueField(ValidityChangeListener validityChangeListener) {
            mDatePicker = new SimpleDatePickerPanel("", true, validityChangeListener);
        }

        public JComponent getComponent() {
            return mDatePicker;
        }

        public String getText() {
            return mDatePicker.getDateString();
        }

        public void setText(String value) {
            if (StringUtils.isBlank(value)) {
                mDatePicker.setDate(null);
                return;
            }

            // Parses with the deprecated Date(String) constructor; text it cannot read throws
            // IllegalArgumentException.
            mDatePicker.setDate(new Date(value));
        }

        public void setEnabled(boolean value) {
            mDatePicker.setEnabled(value);
        }
    }

    public static class DateValueFieldFactory implements ValueFieldFactory {
        private final ValidityChangeListener mValidityChangeListener;

        public DateValueFieldFactory(ValidityChangeListener validityChangeListener) {
            mValidityChangeListener = validityChangeListener;
        }

        public ValueField createValueField(Object attributeValue) {
            return new DateValueField(mValidityChangeListener);
        }
    }

    public static class EnhancedAttributeOperatorValueComboBox extends AttributeOperatorValueComboBox {
        private final List mCriterionDefinitions;

        public EnhancedAttributeOperatorValueComboBox(List searchCriterionDefinitions, ValueFieldFactory valueFieldFactory) {
            // The list must hold at least one SearchCriterionDefinition; the first one supplies
            // the initial operators.
            super(createAttributeNameArray(searchCriterionDefinitions),
                  ((SearchCriterionDefinition) searchCriterionDefinitions.get(0)).getOperatorList(), valueFieldFactory);

            // Copied so the indices stay aligned with the combo box entries built from the same
            // list.
            mCriterionDefinitions = Collections.unmodifiableList(new ArrayList(searchCriterionDefinitions));

            mAttributeComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent itemEvent) {
                    // Fires for both deselect and select, so the operator model is rebuilt twice
                    // per change.
                    setAttributeName();
                }
            });
        }

        public Object getAttributeValue() {
            return getCriterionFromObject().getAttribute();
        }

        private static Object[] createAttributeNameArray(List searchCriterionDefinitions) {
            List attributeNames = new ArrayList(searchCriterionDefinitions.size());
            Iterator searchCriterionDefinition = searchCriterionDefinitions.iterator();

            while (searchCriterionDefinition.hasNext()) {
                attributeNames.add(((SearchCriterionDefinition) searchCriterionDefinition.next()).getAttributeLabel());
            }

            return attributeNames.toArray();
        }

        final void setAttributeName() {
            SearchCriterionDefinition selectedCriterionDefinition = getCriterionFromObject();

            if ( selectedCriterionDefinition == null ) {
                throw new IllegalStateException( "Couldn't set attribute name: " + selectedCriterionDefinition.getAttributeLabel() );
            }

            // A new model replaces the operator list, dropping the previous operator choice.
            mOperatorComboBox.setModel(new DefaultComboBoxModel(selectedCriterionDefinition.getOperatorList()));
            mOperatorComboBox.setVisible(mOperatorComboBox.getModel().getSize() != 1);
        }

        protected void updateAttribute(Object attribute) {
            for (int i = 0; i < mCriterionDefinitions.size(); ++i) {
                // No break, so if several definitions match, the last matching index wins; no
                // match leaves the selection unchanged.
                if (((SearchCriterionDefinition) mCriterionDefinitions.get(i)).getAttribute().equals(attribute)) {
                    mAttributeComboBox.setSelectedIndex(i);
                }
            }
        }

        private SearchCriterionDefinition getCriterionFromObject() {
            // Relies on combo index matching list index; a selected index of -1 throws.
            return (SearchCriterionDefinition) mCriterionDefinitions.get(mAttributeComboBox.getSelectedIndex());
        }
    }

    public static class SimpleTextValueField implements ValueField {
        private JTextField mTextField;

        public SimpleTextValueField(int valueFieldColumns) {
            mTextField = new JTextField(valueFieldColumns);
        }

        public JComponent getComponent() {
            return mTextField;
        }

        public String getText() {
            return mTextField.getText();
        }

        public void setText(String value) {
            mTextField.setText(value);
        }

        public void setEnabled(boolean value) {
            mTextField.setEnabled(value);
        }
    }

    public static class TextValueFieldFactory implements ValueFieldFactory {
        private int mValueColumns;

        public TextValueFieldFactory(int valueFieldColumns) {
            mValueColumns = valueFieldColumns;
        }

        public ValueField createValueField(Object attributeValue) {
            return new SimpleTextValueField(mValueColumns);
        }
    }
}
