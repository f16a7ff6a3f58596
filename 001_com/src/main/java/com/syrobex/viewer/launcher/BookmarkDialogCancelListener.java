/*
 * Forwards every button action to the dialog it was built with by calling cancel, ignoring the
 * event's contents; the OK listener follows the same pattern with ok.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button; it closes the dialog without validating.
 */
class BookmarkDialogCancelListener implements ActionListener {
    final BookmarkDialog dialog;

    BookmarkDialogCancelListener(BookmarkDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
