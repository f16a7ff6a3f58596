/*
 * Change listener handed to the rule editors; each change re-checks all rows and refreshes the
 * message label and Ok button.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ValidationChangeListener implements ChangeListener {
	
	final MatchingRuleDialog dialog;

	ValidationChangeListener(MatchingRuleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		dialog.updateValidation();
	}
}
