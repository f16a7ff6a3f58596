/*
 * Button handler that asks the owning dialog to append a new rule row that has no clause yet.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddRuleAction implements ActionListener {

	final MatchingRuleDialog dialog;
	
	AddRuleAction(MatchingRuleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.addEditor();
	}
}
