/*
 * Pairs a non-null stored value with a non-null display label; the label is what a localized combo
 * box renders, while the value is used to look items up.
 */
package com.syrobex.lib.guiutilities.localization;

import com.google.common.base.Preconditions;

public class LocalizedComboBoxItem implements LocalizedObject {
    private final String mValue;
    private final String mLabel;

    public LocalizedComboBoxItem(String value, String label) {
        mValue = Preconditions.checkNotNull(value);
        mLabel = Preconditions.checkNotNull(label);
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String getUiString() {
        return mLabel;
    }

    /**
     * Scans in order and returns the first item whose value equals the given one; a null value or
     * no match yields defaultItem.
     */
    public static LocalizedComboBoxItem getItemFromValue(LocalizedComboBoxItem[] items, String value,
        LocalizedComboBoxItem defaultItem) {
        for (LocalizedComboBoxItem item : items) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        return defaultItem;
    }
}
