package com.syrobex.viewer.imageexport;

import javax.swing.JComboBox;

/**
 * A combo box offering every constant of one format enum.
 */
public class FormatSelector extends JComboBox {

    public FormatSelector(Class<? extends Enum> formatType) {
        super(formatType.getEnumConstants());
    }

    public Enum getSelectedFormat() {
        return (Enum) getSelectedItem();
    }
}
