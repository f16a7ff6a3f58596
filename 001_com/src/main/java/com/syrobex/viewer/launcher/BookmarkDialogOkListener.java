/*
 * Forwards the OK button's action to the bookmark dialog's ok method, which holds all of the
 * confirmation logic.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkDialogOkListener implements ActionListener {
    final BookmarkDialog dialog;

    BookmarkDialogOkListener(BookmarkDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.ok();
    }
}
