/*
 * Handles the finished metadata load. If ValidatorUtils.isValid accepts the returned message, the
 * label is cleared, the options are applied and the rule rows are shown. Otherwise the error stays
 * in the label and the lone Cancel button is relabelled Ok. Pressing it then closes the dialog
 * without confirmation, because metaDataValid is false.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import GuiUtilities.Dialog.ValidatorUtils;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class MetaDataCallback extends CallAdapter {
	
	final MatchingRuleOptions options;
	final MatchingRuleDialog dialog;

	MetaDataCallback(MatchingRuleDialog dialog, MatchingRuleOptions options) {
		this.dialog = dialog;
		this.options = options;
	}

	@Override
	public void handleSuccess(Object object) {
		String errorMessage = (String) object; 
		dialog.metaDataValid = ValidatorUtils.isValid(errorMessage);
		dialog.messageLabel.setText(dialog.metaDataValid ? "" : errorMessage);
		dialog.messageLabel.setIcon(dialog.metaDataValid ? null : MatchingRuleDialog.ERROR_ICON);
		dialog.progressBar.setVisible(false);
		if (dialog.metaDataValid) {
			dialog.applyMetaData(options);
			dialog.showRules(dialog.match);
		} else {
			dialog.cancelButton.setText("Ok");
		}
	}
}
