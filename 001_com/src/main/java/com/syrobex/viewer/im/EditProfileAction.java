package com.syrobex.viewer.im;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

class EditProfileAction extends AbstractAction {

	private final ProfileEditListener listener;

	EditProfileAction(ProfileEditListener listener) {
		this.listener = listener;

		putValue(Action.NAME, "Edit my profile...");    
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!(e.getSource() instanceof JMenuItem))
	        return;

	    listener.editProfile();
	}

}
