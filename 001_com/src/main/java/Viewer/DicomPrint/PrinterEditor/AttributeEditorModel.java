/*
 * Holds the editing state for one printer attribute: its list of allowed values, an optional
 * integer range, its default value and the enabled flags of the editor's buttons. Each setter
 * stores its value and fires a property change with the old value. Any change to the list or the
 * range goes through allValuesChanged. That method rebuilds the allowed values from
 * createValidator and, only when they differ, repairs the default and the selection.
 * setButtonEnabledStates derives every button flag from the current state, and the setters call it
 * so the flags follow each edit. The constructor fills the model from an existing validator, and
 * createValidator builds a validator from the edited state.
 */
package Viewer.DicomPrint.PrinterEditor;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.ImageDisplayParameters;
import com.syrobex.datamodels.validation.CompositeValidator;
import com.syrobex.datamodels.validation.Validator;
import com.syrobex.datamodels.validation.ValueInListValidator;
import com.syrobex.datamodels.validation.ValueInRangeValidator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Data model for editing the valid values, range and default value of a single printer attribute.
 */
public class AttributeEditorModel extends AbstractDataModel {
    static final ModelProperty ValidValues = new ModelProperty(List.class, "ValidValues", "List of valid values");
    static final ModelProperty RangeValidator = new ModelProperty(ValueInRangeValidator.class, "RangeValidator", "Range validator");
    static final ModelProperty Used = new ModelProperty(Boolean.class, "Used", "Not used");
    static final ModelProperty NewValue = new ModelProperty(String.class, "NewValue", "New value");
    static final ModelProperty SelectedListIndex = new ModelProperty(Integer.class, "SelectedListIndex", "Selected index");
    static final ModelProperty DefaultValue = new ModelProperty(Object.class, "DefaultValue", "Default value");
    static final ModelProperty RangeFirst = new ModelProperty(String.class, "RangeFirst", "First");
    static final ModelProperty RangeLast = new ModelProperty(String.class, "RangeLast", "Last");
    static final ModelProperty RangeDefault = new ModelProperty(String.class, "RangeDefault", "Range default");
    static final ModelProperty RangeEnabled = new ModelProperty(Boolean.class, "RangeEnabled", "Range enabled");
    static final ModelProperty OkButtonEnabled = new ModelProperty(Boolean.class, "OkButtonEnabled", "Ok button enabled");
    static final ModelProperty ValueSelected = new ModelProperty(Boolean.class, "ValueSelected", "value selected");
    static final ModelProperty AddButtonEnabled = new ModelProperty(Boolean.class, "AddButtonEnabled", "add button enabled");
    static final ModelProperty UpdateButtonEnabled = new ModelProperty(Boolean.class, "UpdateButtonEnabled", "update button enabled");
    static final ModelProperty RangeSubComponentsEnabled = new ModelProperty(Boolean.class, "RangeSubComponentsEnabled", "range first and last enabled");
    static final ModelProperty RangeUsed = new ModelProperty(Boolean.class, "RangeUsed", "Range");
    static final ModelProperty AllValues = new ModelProperty(List.class, "AllValues", "All valid values");

    /**
     * getProperties returns this fixed, unmodifiable list of every property the model can fire a
     * change for.
     */
    private static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new Object[] {ValidValues, RangeValidator, Used, NewValue, SelectedListIndex,
                                                                                              DefaultValue, RangeFirst, RangeLast, RangeDefault, RangeEnabled,
                                                                                              RangeSubComponentsEnabled, OkButtonEnabled, ValueSelected,
                                                                                              UpdateButtonEnabled, AddButtonEnabled, RangeUsed, AllValues}));

    private List mValidValues = new ArrayList();
    private String mNewValue = "";
    private int mSelectedListIndex = -1;
    private boolean mRangeEnabled = false;
    private boolean mRangeUsed = false;
    private boolean mRangeSubComponentsEnabled;
    private String mRangeFirst = "";
    private String mRangeLast = "";
    private boolean mUsed = true;
    private boolean mOkButtonEnabled = true;
    private boolean mValueSelected = false;
    private boolean mUpdateButtonEnabled = false;
    private boolean mAddButtonEnabled = false;
    private Object mDefaultValue = null;
    private final boolean mRangeAllowed;
    /**
     * Starts null, so the first allValuesChanged call always sees a difference and fires
     * AllValues.
     */
    private List mOldAllValues;
    private final ModelProperty mProperty;
    private final boolean mIsRequired;

    /**
     * A null validator marks the attribute as unused and returns early, so the given default is
     * never stored and mDefaultValue stays null.
     */
    AttributeEditorModel(ModelProperty property, Object defaultValue, Validator validator, boolean isRequired, boolean rangeAllowed) {
        mIsRequired = isRequired;
        mRangeAllowed = rangeAllowed;
        mProperty = property;
        if (validator == null) {
            setUsed(false);
            return;
        }

        ValueInListValidator listValidator = CompositeValidator.getValueInListValidator(validator);
        if (listValidator != null) {
            setValidValues(listValidator.getValidValues());
        }

        ValueInRangeValidator rangeValidator = CompositeValidator.getValueInRangeValidator(validator);
        if (rangeValidator != null) {
            // Range bounds are kept as text and parsed back to integers only in createValidator.
            setRangeFirst(rangeValidator.getFirst().toString());
            setRangeLast(rangeValidator.getLast().toString());
        }
        // Runs after the list and range setters, so setButtonEnabledStates sees both. The default
        // is set last, and it overwrites whatever checkDefaultValue picked while the values were
        // loading.
        setRangeUsed(rangeValidator != null);
        setDefaultValue(defaultValue);
    }

    @Override
    public Collection getProperties() {
        return PROPERTIES;
    }

    /**
     * Parses the text in NewValue and appends it to the list. Text that is empty or cannot be
     * parsed changes nothing. A duplicate is not added again but is still selected; for example,
     * with [1, 2], typing "2" selects index 1 and clears the text.
     */
    void addValue() {
        Object newValue = buildObjectFromNewValue();
        if (newValue == null) {
            return;
        }
        if (!mValidValues.contains(newValue)) {
            mValidValues.add(newValue);
        }
        firePropertyChange(ValidValues, null);
        allValuesChanged();
        setSelectedListIndex(mValidValues.indexOf(newValue));
        setNewValue("");
        setButtonEnabledStates();
    }

    /**
     * Returns null for empty or unparsable text, and the Add button state depends on that result.
     * ImageDisplayFormat is tested before the value class, so its text is normalised through
     * ImageDisplayParameters. A value class other than String, Integer or Boolean throws.
     */
    private Object buildObjectFromNewValue() {
        if (mNewValue.length() == 0) {
            return null;
        } else if (DicomAttribute.ImageDisplayFormat == mProperty) {
            return convertImageDisplayFormat(mNewValue);
        } else if (mProperty.getValueClass() == String.class) {
            return mNewValue;
        } else if (mProperty.getValueClass() == Integer.class) {
            try {
                // "12" gives 12, while "1.5" or "abc" gives null.
                return new Integer(Integer.parseInt(mNewValue));
            }
            catch (NumberFormatException e) {
                return null;
            }
        } else if (mProperty.getValueClass() == Boolean.class) {
            return convertBooleanValue(mNewValue);
        } else {
            throw new UnsupportedOperationException("I don't know how to turn Strings into " + mProperty.getValueClass());
        }
    }

    private Object convertImageDisplayFormat(String value) {
        try {
            return new ImageDisplayParameters(value).toString();
        }
        catch (ParseException e) {
            return null;
        }
    }

    /**
     * Matching ignores case, so "Yes" gives TRUE and "OFF" gives FALSE; any other word, such as
     * "maybe", gives null.
     */
    private Object convertBooleanValue(String value) {
        String[] trueValues = {"true", "yes", "on", "1"};
        String[] falseValues = {"false", "no", "off", "0"};
        for (int i = 0; i < trueValues.length; i++) {
            if (trueValues[i].equalsIgnoreCase(value)) {
                return Boolean.TRUE;
            }
        }
        for (int i = 0; i < falseValues.length; i++) {
            if (falseValues[i].equalsIgnoreCase(value)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    /**
     * Compares the allowed values with the last set seen. When they are unchanged it returns at
     * once, which also stops the cascade of calls between the setters and setButtonEnabledStates
     * from repeating.
     */
    private void allValuesChanged() {
        List currentAllValues = getAllValues();
        if (currentAllValues.equals(mOldAllValues)) {
            return;
        } else {
            mOldAllValues = currentAllValues;
            firePropertyChange(AllValues, null);
        }
        checkDefaultValue();
        // A selection left past the end moves to the last entry; with an empty list that is -1,
        // meaning no selection.
        if (!isIndexInRange(mSelectedListIndex)) {
            setSelectedListIndex(mValidValues.size() - 1);
        }
    }

    /**
     * Replaces the selected entry by removing it and inserting the parsed text at the same index.
     * When removeSelection refuses, for example on a required attribute's only value, nothing
     * changes.
     */
    void updateValue() {
        if (mNewValue.length() == 0) {
            return;
        }
        if (!removeSelection()) {
            return;
        }
        
        Object newValue = buildObjectFromNewValue();
        if (newValue == null) {
            return;
        }
        mValidValues.add(mSelectedListIndex, newValue);
        firePropertyChange(ValidValues, null);
        allValuesChanged();
        setNewValue("");
    }

    void removeValue() {
        if (removeSelection()) {
            firePropertyChange(ValidValues, null);
            allValuesChanged();
            setNewValue("");
        }
        // Runs even when nothing was removed, so the flags still match the current selection and
        // text.
        setButtonEnabledStates();
    }

    /**
     * Moving up subtracts one from the index. For example, with [a, b, c], moving index 0 up does
     * nothing, and moving index 1 down gives [a, c, b] with index 2 selected.
     */
    void moveSelection(boolean up) {
        final int destinationIndex = mSelectedListIndex + (up ? -1 : 1);
        if (isIndexInRange(mSelectedListIndex) && isIndexInRange(destinationIndex)) {
            final Object value = mValidValues.get(mSelectedListIndex);
            mValidValues.remove(mSelectedListIndex);
            mValidValues.add(destinationIndex, value);
            firePropertyChange(ValidValues, null);
            allValuesChanged();
            setSelectedListIndex(destinationIndex);
        }
    }

    private boolean isIndexInRange(int index) {
        // Always false for an empty list, since the upper bound is then -1.
        return 0 <= index && index <= mValidValues.size() - 1;
    }

    private boolean removeSelection() {
        if (isIndexInRange(mSelectedListIndex)) {
            // A required attribute must keep at least one allowed value, so its last entry cannot
            // be removed.
            if (isRequired() && mValidValues.size() == 1) {
                return false;
            } else {
                mValidValues.remove(mSelectedListIndex);
                return true;
            }
        } else {
            return false;
        }
    }

    public String getNewValue() {
        return mNewValue;
    }

    public int getSelectedListIndex() {
        return mSelectedListIndex;
    }

    public List getValidValues() {
        return mValidValues;
    }

    public String getRangeFirst() {
        return mRangeFirst;
    }

    public String getRangeLast() {
        return mRangeLast;
    }

    public void setNewValue(String newValue) {
        String oldValue = mNewValue;
        // Null is stored as "", and unchanged text fires no event and skips the flag update.
        mNewValue = newValue == null ? "" : newValue;
        if (mNewValue.equals(oldValue)) {
            return;
        }
        firePropertyChange(NewValue, oldValue);
        setButtonEnabledStates();
    }

    public void setSelectedListIndex(int index) {
        int oldIndex = mSelectedListIndex;
        mSelectedListIndex = index;
        firePropertyChange(SelectedListIndex, new Integer(oldIndex));
        if (isIndexInRange(mSelectedListIndex)) {
            // Copies the selected value's text into NewValue so the user can edit it for Update;
            // an out-of-range index such as -1 leaves the text as it was.
            setNewValue(mValidValues.get(mSelectedListIndex).toString());
        }
        setButtonEnabledStates();
    }

    public void setValidValues(List list) {
        // Copies the list, so later edits do not change the caller's list and the caller's list
        // cannot change the model.
        mValidValues = new ArrayList(list);
        firePropertyChange(ValidValues, null);
        allValuesChanged();
    }

    public void setRangeFirst(String value) {
        String oldValue = mRangeFirst;
        mRangeFirst = value;
        firePropertyChange(RangeFirst, oldValue);
        allValuesChanged();
    }

    public void setRangeLast(String value) {
        String oldValue = mRangeLast;
        mRangeLast = value;
        firePropertyChange(RangeLast, oldValue);
        allValuesChanged();
    }

    public boolean isRangeEnabled() {
        return mRangeEnabled;
    }

    public void setRangeEnabled(boolean enabled) {
        Boolean oldValue = new Boolean(mRangeEnabled);
        mRangeEnabled = enabled;
        firePropertyChange(RangeEnabled, oldValue);
        // The range's first and last fields follow both this flag and RangeUsed.
        setRangeSubComponentsEnabled();
        allValuesChanged();
    }

    public boolean isRangeSubComponentsEnabled() {
        return mRangeSubComponentsEnabled;
    }

    private void setRangeSubComponentsEnabled() {
        Boolean oldValue = new Boolean(mRangeSubComponentsEnabled);
        mRangeSubComponentsEnabled = mRangeEnabled && mRangeUsed;
        firePropertyChange(RangeSubComponentsEnabled, oldValue);
    }

    public boolean isRequired() {
        return mIsRequired;
    }

    public boolean getUsedFlag() {
        return mUsed;
    }

    public void setUsed(boolean value) {
        boolean oldValue = mUsed;
        mUsed = value;
        firePropertyChange(Used, new Boolean(oldValue));
        setButtonEnabledStates();
    }

    public void setButtonEnabledStates() {
        // Add needs a used attribute and text that parses to a value.
        setAddButtonEnabled(mUsed && buildObjectFromNewValue() != null);
        // OK is enabled for an unused attribute; otherwise it needs either a range or at least one
        // list value.
        setOkButtonEnabled(mRangeEnabled || mValidValues.size() > 0 || !mUsed);
        // The Add and ValueSelected flags are set first because the Update flag reads them back
        // through their getters.
        setValueSelected(mUsed && isIndexInRange(mSelectedListIndex));
        setUpdateButtonEnabled(mUsed && isValueSelected() && isAddButtonEnabled());
        // Range editing is on only when the attribute allowed a range at construction and is used.
        // This call also triggers allValuesChanged, so every flag update can refresh the default
        // and the selection.
        setRangeEnabled(mRangeAllowed && mUsed);
    }

    public boolean isAddButtonEnabled() {
        return mAddButtonEnabled;
    }

    public boolean isOkButtonEnabled() {
        return mOkButtonEnabled;
    }

    public boolean isValueSelected() {
        return mValueSelected;
    }

    public boolean isUpdateButtonEnabled() {
        return mUpdateButtonEnabled;
    }

    private void setAddButtonEnabled(boolean enabled) {
        boolean oldValue = mAddButtonEnabled;
        mAddButtonEnabled = enabled;
        firePropertyChange(AddButtonEnabled, new Boolean(oldValue));
    }

    public void setRangeUsed(boolean hasRange) {
        boolean oldValue = mRangeUsed;
        mRangeUsed = hasRange;
        firePropertyChange(RangeUsed, new Boolean(oldValue));
        setButtonEnabledStates();
    }

    public boolean isRangeUsed() {
        return mRangeUsed;
    }

    private void setOkButtonEnabled(boolean enabled) {
        boolean oldValue = mOkButtonEnabled;
        mOkButtonEnabled = enabled;
        firePropertyChange(OkButtonEnabled, new Boolean(oldValue));
    }

    private void setUpdateButtonEnabled(boolean enabled) {
        boolean oldValue = mUpdateButtonEnabled;
        mUpdateButtonEnabled = enabled;
        firePropertyChange(UpdateButtonEnabled, new Boolean(oldValue));
    }

    private void setValueSelected(boolean selected) {
        boolean oldValue = mValueSelected;
        mValueSelected = selected;
        firePropertyChange(ValueSelected, new Boolean(oldValue));
    }

    /**
     * An unused attribute and one with no restriction both give an empty list here.
     */
    public List getAllValues() {
        Validator allValues = createValidator();
        if (allValues == null) {
            return Collections.EMPTY_LIST;
        }
        return allValues.getValidValues();
    }

    public Validator createValidator() {
        // Unused attributes get no validator at all.
        if (!mUsed) {
            return null;
        }

        ValueInListValidator init = null;
        ValueInRangeValidator irv = null;

        if (!mValidValues.isEmpty()) {
            List list = mValidValues;
            // Boolean lists are rebuilt as TRUE then FALSE, which drops duplicates and any other
            // entry; for example, [FALSE, TRUE, FALSE] becomes [TRUE, FALSE].
            if (mProperty.getValueClass() == Boolean.class) {
                list = new ArrayList();
                if (mValidValues.contains(Boolean.TRUE)) {
                    list.add(Boolean.TRUE);
                }
                if (mValidValues.contains(Boolean.FALSE)) {
                    list.add(Boolean.FALSE);
                }
            }
            init = new ValueInListValidator(list);
        }
        if (mRangeEnabled) {
            // Both bounds must parse as integers; if either one is, for example, "" or "abc", no
            // range validator is built. For String attributes the range is built with the string
            // flag set.
            try {
                Integer fromValue = new Integer(Integer.parseInt(mRangeFirst));
                Integer toValue = new Integer(Integer.parseInt(mRangeLast));
                boolean stringRange = mProperty.getValueClass() == String.class;
                irv = new ValueInRangeValidator(fromValue, toValue, stringRange);
            }
            catch (java.lang.NumberFormatException e) {
            }
        }

        // With both a list and a range, the composite holds the list validator first and the range
        // validator second.
        if ((init != null) && (irv != null)) {
            List list = Arrays.asList(new Object[] {init, irv});
            return new CompositeValidator(list);
        }
        if (init != null) {
            return init;
        }
        if (irv != null) {
            return irv;
        }
        return null; // If it reaches this point, all values are allowed.
    }

    /**
     * A default that is not among the allowed values is replaced by the first allowed value, or by
     * null when none remain. For example, with allowed [A, B], a default of C becomes A.
     */
    private void checkDefaultValue() {
        final List allValues = getAllValues();
        if (!getAllValues().contains(mDefaultValue)) {
            if (allValues.isEmpty()) {
                setDefaultValue(null);
            } else {
                setDefaultValue(allValues.get(0));
            }
        }
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(Object value) {
        Object oldValue = mDefaultValue;
        mDefaultValue = value;
        firePropertyChange(DefaultValue, oldValue);
    }

    public boolean isUsed() {
        return mUsed;
    }
}
