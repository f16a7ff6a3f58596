/*
 * Ok button handler; the button is enabled only while updateValidation finds every row valid.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkAction implements ActionListener {
	
	final MatchingRuleDialog dialog;

	OkAction(MatchingRuleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.ok();
	}
}
