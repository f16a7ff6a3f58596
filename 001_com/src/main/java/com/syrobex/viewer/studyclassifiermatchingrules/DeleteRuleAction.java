/*
 * Delete button handler tied to one row's editor, so the dialog knows which rule to remove or, for
 * a lone row, to reset.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteRuleAction implements ActionListener {
	
	final MatchingRuleEditor editor;
	final MatchingRuleDialog dialog;

	DeleteRuleAction(MatchingRuleDialog dialog, MatchingRuleEditor editor) {
		this.dialog = dialog;
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		dialog.deleteRule(editor);
	}
}
