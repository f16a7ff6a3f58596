/*
 * Combo box of value/label items, each rendered by its label.
 */
package com.syrobex.lib.guiutilities.localization;

public class DefaultLocalizedComboBox extends LocalizedComboBox {
    public DefaultLocalizedComboBox(LocalizedComboBoxItem[] items) {
        super(items);
    }
}
