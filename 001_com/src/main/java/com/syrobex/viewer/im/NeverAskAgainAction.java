package com.syrobex.viewer.im;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class NeverAskAgainAction extends AbstractAction {

	final LocationPromptDialog dialog;

	NeverAskAgainAction(LocationPromptDialog dialog) {
		super();
		this.dialog = dialog;

		putValue(Action.NAME, "No, don't ask me again");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.savePreference(ShowAgainOption.NEVER);
	}

}
