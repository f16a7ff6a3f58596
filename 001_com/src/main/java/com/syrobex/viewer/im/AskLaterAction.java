package com.syrobex.viewer.im;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class AskLaterAction extends AbstractAction {

	final LocationPromptDialog dialog;

	AskLaterAction(LocationPromptDialog dialog) {
		super();
		this.dialog = dialog;

		putValue(Action.NAME, "Ask me later");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.savePreference(ShowAgainOption.NEXT_SESSION);
	}

}
