/*
 * Connects the Reset button to the owning panel's reset, which clears the shown criteria, dates,
 * modalities and source selection.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    final DicomSearchPanel owner;

    ResetListener(DicomSearchPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.reset();
    }
}
