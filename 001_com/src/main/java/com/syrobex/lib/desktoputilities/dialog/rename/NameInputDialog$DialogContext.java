package com.syrobex.lib.desktoputilities.dialog.rename;

import java.awt.Component;

import javax.swing.Action;

class DialogContext {

	final Action mOkAction;
	final Action mCancelAction;
	final Component mInputControl;

	/**
	 * The first action is whatever confirms the dialog, a rename or a plain Done.
	 */
	DialogContext(Action aRenameAction, Action aCancelAction, Component aInputControl) {
		mOkAction = aRenameAction;
		mCancelAction = aCancelAction;
		mInputControl = aInputControl;
	}
}
