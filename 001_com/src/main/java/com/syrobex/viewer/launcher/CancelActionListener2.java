package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel button; it closes the dialog without validating.
 */
class CancelActionListener2 implements ActionListener {
    final BookmarkDialog dialog;

    CancelActionListener2(BookmarkDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
