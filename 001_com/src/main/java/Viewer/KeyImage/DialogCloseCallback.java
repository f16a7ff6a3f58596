package Viewer.KeyImage;

import GuiUtilities.Dialog.ProgressMeterDialog;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.Cursor;

/**
 * Completion callback for the progress dialog upload: restores the cursor, hides the
 * progress dialog and then notifies the wrapped completionCallback, if any.
 */
final class DialogCloseCallback implements CompletionCallback {
    final BaseViewerFrame mainFrame;
    final ProgressMeterDialog progressDialog;
    final CompletionCallback completionCallback;

    DialogCloseCallback(BaseViewerFrame mainFrame, ProgressMeterDialog progressDialog, CompletionCallback completionCallback) {
        this.mainFrame = mainFrame;
        this.progressDialog = progressDialog;
        this.completionCallback = completionCallback;
    }

    @Override
    public void onComplete() {
        // The cursor is reset before the pause so it changes as soon as the work ends.
        mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        try {
            // Keeps the progress dialog up for half a second so it does not flash; interruption
            // just cuts the pause short.
            Thread.sleep(500);
        } catch (InterruptedException ignore) {
        }
        progressDialog.setVisible(false);
        // A null wrapped callback is allowed and skipped.
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
    }
}
