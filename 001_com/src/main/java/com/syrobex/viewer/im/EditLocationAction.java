package com.syrobex.viewer.im;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class EditLocationAction extends AbstractAction {

	private final ProfileEditListener listener;

	EditLocationAction(ProfileEditListener listener) {
		this.listener = listener;

		putValue(Action.NAME, "Edit location...");    
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		listener.editLocation();
	}

}
