package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.LabeledEnum;

import javax.swing.JComponent;

/**
 * The free input behind the "Specific:" choice of an {@link OrientationSelector}.
 */
public interface FieldEditor {

    JComponent getComponent();

    /** Shows the given value; null clears the input. */
    void setValue(LabeledEnum value);

    /** The value typed in, or null when the input holds none or an invalid one. */
    Object getValue();

    void setEnabled(boolean enabled);

    boolean isValid();
}
