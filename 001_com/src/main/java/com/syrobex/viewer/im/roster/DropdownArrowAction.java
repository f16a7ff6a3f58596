/*
 * Icon-only action that shows a combo-box arrow at both icon sizes; actionPerformed does nothing
 * because a mouse listener opens the popup.
 */
package com.syrobex.viewer.im.roster;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.plaf.metal.MetalComboBoxIcon;

final class DropdownArrowAction extends AbstractAction {

    DropdownArrowAction() {
        putValue(SMALL_ICON, new MetalComboBoxIcon());
        putValue(LARGE_ICON_KEY, new MetalComboBoxIcon());
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
    }
}
