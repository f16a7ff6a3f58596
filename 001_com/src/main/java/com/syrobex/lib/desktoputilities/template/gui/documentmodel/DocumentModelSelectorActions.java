/*
 * Wraps the controller in two Swing Actions: OK calls finishSelection and Cancel calls
 * cancelSelection. The buttons therefore reach the same controller calls that the dialog's ok and
 * cancel hooks use.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DocumentModelSelectorActions {

	final DocumentModelSelectorController mController;
	private final Action mOkAction;
	private final Action mCancelAction;

	public DocumentModelSelectorActions(DocumentModelSelectorController controller) {
		mController = controller;
		// Each action is created once, and the getters always return these instances, so an
		// enabled state set through one getter call is seen by every holder.
		mOkAction = createOkAction();
		mCancelAction = createCancelAction();
	}

	public Action getOkAction() {
		return mOkAction;
	}

	public Action getCancelAction() {
		return mCancelAction;
	}

	private Action createOkAction() {
		return new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent event) {
				mController.finishSelection();
			}
		};
	}

	private Action createCancelAction() {
		return new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent event) {
				mController.cancelSelection();
			}
		};
	}
}
