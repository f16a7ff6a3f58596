package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Dialog.ValueValidator;

import javax.swing.JComponent;

/**
 * One row of a preference page: the component that edits a setting, with an optional label, an
 * optional key naming the setting, and an optional validator for text components.
 */
public class PreferenceField {
    private final Object mKey;
    private final String mLabel;
    private final JComponent mComponent;
    private final ValueValidator mValidator;

    public PreferenceField(Object key, JComponent component) {
        this(key, null, component, null);
    }

    public PreferenceField(Object key, String label, JComponent component) {
        this(key, label, component, null);
    }

    public PreferenceField(Object key, String label, JComponent component, ValueValidator validator) {
        mKey = key;
        mLabel = label;
        mComponent = component;
        mValidator = validator;
    }

    public Object getKey() {
        return mKey;
    }

    /**
     * Null when the row has no label.
     */
    public String getLabel() {
        return mLabel;
    }

    public JComponent getComponent() {
        return mComponent;
    }

    public ValueValidator getValidator() {
        return mValidator;
    }

    public void setEnabled(boolean enabled) {
        mComponent.setEnabled(enabled);
    }
}
