package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Turns the reformat selectors on or off with the reformat check box.
 */
class ReformatCheckBoxListener implements ActionListener {
    final ReformatPanelBuilder owner;
    final JCheckBox checkBox;

    ReformatCheckBoxListener(ReformatPanelBuilder owner, JCheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setActive(checkBox.isSelected());
    }
}
