package com.syrobex.viewer.im;

import GuiUtilities.Util.EnhancedDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class OkAction extends AbstractAction {

	final EnhancedDialog dialog;

	OkAction(EnhancedDialog dialog) {
		super();
		this.dialog = dialog;

		putValue(Action.NAME, "Ok");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.ok();
	}

}
