/*
 * Dialog whose OK and Cancel handlers pass control to Actions handed in by its creator. Each
 * Action is wrapped in an ActionAdapter and fired with the dialog as the source and "ok" or
 * "cancel" as the command.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import GuiUtilities.Util.EnhancedDialog;

import com.syrobex.lib.guiutilities.actions.ActionAdapter;

import java.awt.Frame;

import javax.swing.Action;

public class ManageTemplateMatchingDialog extends EnhancedDialog {
	private final ActionAdapter mCancelAction;
	private final ActionAdapter mEditMatchAction;

	/**
	 * Package-private, so only code in this ui package can create the dialog.
	 */
	ManageTemplateMatchingDialog(Frame frame, String title, boolean modal, Action cancelAction, Action editMatchAction) {
		super(frame, title, modal);
		mCancelAction = new ActionAdapter(cancelAction);
		mEditMatchAction = new ActionAdapter(editMatchAction);
	}

	/**
	 * ok - public method to use the OK button
	 */
	@Override
	public void ok() {
		// OK runs the edit-match action supplied at construction.
		mEditMatchAction.actionPerformed(this, "ok");
	}
	
	/**
	 * cancel - public method to use the Cancel button
	 */
	@Override
	public void cancel() {
		mCancelAction.actionPerformed(this, "cancel");
	}
}
