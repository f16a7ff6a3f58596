/*
 * Receives the URL validation result. A blank message disposes the bookmark dialog. Otherwise the
 * message is logged and shown with the error icon in the status label, the progress bar is hidden,
 * and OK is enabled again so the user can try another URL.
 */
package com.syrobex.viewer.launcher;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class ValidationResultCallback extends CallAdapter {
    final BookmarkDialog dialog;

    ValidationResultCallback(BookmarkDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void showResult(String errorMessage) {
        if (StringCheck.isStringBlank(errorMessage)) {
            dialog.dispose();
        } else {
            DebugUtilities.printError(errorMessage);
            dialog.statusLabel.setText(errorMessage);
            dialog.statusLabel.setIcon(BookmarkDialog.errorIcon);
            dialog.progressBar.setVisible(false);
            dialog.okButton.setEnabled(true);
        }
    }

    @Override
    public void handleSuccess(Object result) {
        showResult((String) result);
    }
}
