/*
 * Checks that getItemFromValue returns the item whose stored value matches, whose getUiString
 * gives its label, and returns the given default when no item matches.
 */
package com.syrobex.lib.guiutilities.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Finding the localized item of a stored value, as the preference combo boxes do.
 */
public class LocalizedComboBoxItemTest {

    /**
     * The first argument is the stored value and the second is the label shown.
     */
    private static final LocalizedComboBoxItem TWELVE = new LocalizedComboBoxItem("12h", "12 hour");

    private static final LocalizedComboBoxItem TWENTY_FOUR = new LocalizedComboBoxItem("24h", "24 hour");

    private static final LocalizedComboBoxItem[] ITEMS = {TWELVE, TWENTY_FOUR};

    @Test
    public void findsTheItemOfAStoredValueAndShowsItsLabel() {
        LocalizedObject item = LocalizedComboBoxItem.getItemFromValue(ITEMS, "24h", TWELVE);
        assertSame(TWENTY_FOUR, item);
        assertEquals("24 hour", item.getUiString());
    }

    @Test
    public void fallsBackToTheDefaultForUnknownValues() {
        // 36h matches no item, so the third argument comes back unchanged.
        assertSame(TWELVE, LocalizedComboBoxItem.getItemFromValue(ITEMS, "36h", TWELVE));
    }
}
