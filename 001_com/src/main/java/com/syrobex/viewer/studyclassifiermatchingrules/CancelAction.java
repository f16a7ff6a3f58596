/*
 * Cancel button handler; the dialog's cancel may ask for confirmation first, so a click does not
 * always close the dialog.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener {
	
	final MatchingRuleDialog dialog;

	CancelAction(MatchingRuleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.cancel();
	}
}
