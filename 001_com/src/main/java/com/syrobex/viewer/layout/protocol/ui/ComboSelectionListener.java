/*
 * Callback told which combo box had its selection changed.
 */
package com.syrobex.viewer.layout.protocol.ui;

import javax.swing.JComboBox;

public interface ComboSelectionListener
{
    void onSelectionChanged(JComboBox comboBox);
}
