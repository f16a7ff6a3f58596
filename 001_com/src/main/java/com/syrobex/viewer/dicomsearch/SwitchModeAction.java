/*
 * Cycles through the criteria panels of the owning search panel, wrapping around after the last
 * one. With two panels, index 0 goes to 1 and index 1 goes back to 0.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SwitchModeAction extends AbstractAction {
    final DicomSearchPanel owner;

    SwitchModeAction(DicomSearchPanel owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int newIndex = owner.selectedIndex + 1;

        if (newIndex >= owner.criteriaPanels.size()) {
            newIndex = 0;
        }

        owner.showCriteriaPanel(newIndex);
    }
}
