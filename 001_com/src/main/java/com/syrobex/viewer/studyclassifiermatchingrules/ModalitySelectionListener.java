/*
 * Handles combo box actions for its ModalitySelector: it writes the new selection into the
 * selector's field and notifies the selector's listener.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import Viewer.Util.LogicalModality;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModalitySelectionListener implements ActionListener {
	final ModalitySelector owner;
	
	ModalitySelectionListener(ModalitySelector owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		LogicalModality newModality = (LogicalModality) owner.comboBox.getSelectedItem();
		// The reference comparison means picking the already stored modality again triggers no
		// notification.
		if (owner.selectedModality != newModality){
			owner.selectedModality = newModality;
			if (owner.listener != null)
				owner.listener.onModalityChanged(newModality);
		}
	}
}
