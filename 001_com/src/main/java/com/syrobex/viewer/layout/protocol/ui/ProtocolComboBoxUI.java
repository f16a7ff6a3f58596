/*
 * Metal combo UI whose popup is a ProtocolStep built on the combo box.
 */
package com.syrobex.viewer.layout.protocol.ui;

import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

class ProtocolComboBoxUI extends MetalComboBoxUI
{
    @Override
    protected ComboPopup createPopup()
    {
        return new ProtocolStep(comboBox);
    }
}
