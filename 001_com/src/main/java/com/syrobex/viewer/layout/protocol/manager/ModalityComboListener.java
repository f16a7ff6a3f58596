/*
 * Switches the controller to the modality picked in the combo box. If there are unsaved edits and
 * the choice differs from the current modality, the user must confirm first.
 */
package com.syrobex.viewer.layout.protocol.manager;

import Viewer.Util.LogicalModality;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ModalityComboListener implements ActionListener {
    final JComboBox combo;
    final ProtocolManagerController controller;

    ModalityComboListener(ProtocolManagerController controller, JComboBox combo) {
        this.controller = controller;
        this.combo = combo;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.combo.hidePopup();
        LogicalModality modality = (LogicalModality) this.combo.getSelectedItem();
        if (this.controller.hasUnsavedChanges() && modality != this.controller.getModality()) {
            if (ProtocolManagerController.confirmAction(this.controller.getSession(),
                    "Change Modality to " + modality.getDisplayName())) {
                this.controller.applyModality(modality, false);
            } else {
                // Puts the current modality back in the combo, which fires this listener again.
                // That second call falls through to applyModality with the unchanged modality and
                // returns early.
                this.combo.setSelectedItem(this.controller.getModality());
            }
        } else {
            this.controller.applyModality(modality, false);
        }
    }
}
