/*
 * Wraps a Double length so it can be shown and compared as a labelled choice; equality and hash
 * code depend only on the wrapped number.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.LabeledEnum;

/**
 * A length in millimetres, labelled for the view editor.
 */
public final class MillimeterValue implements LabeledEnum {
    private final Double value;

    public MillimeterValue(Double value) {
        this.value = value;
    }

    public Double getValue() {
        return value;
    }

    @Override
    public String getUiLabel() {
        // For 2.5 the label is "2.5 mm"; the short label drops the space, giving "2.5mm".
        return value + " mm";
    }

    @Override
    public String getShortLabel() {
        return value + "mm";
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MillimeterValue && value.equals(((MillimeterValue) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
