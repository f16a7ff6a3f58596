/*
 * Forwards a combo selection change to the owner's viewer as a refresh, without looking at which
 * item was chosen.
 */
package com.syrobex.viewer.layout.protocol.ui;

import javax.swing.JComboBox;

class ComboDelegateListener implements ComboSelectionListener
{
    final ComparisonActionControl owner;

    ComboDelegateListener(ComparisonActionControl comparisonActionControl)
    {
        owner = comparisonActionControl;
    }

    @Override
    public void onSelectionChanged(JComboBox comboBox)
    {
        owner.viewer.refresh();
    }
}
