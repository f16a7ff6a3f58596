/*
 * Forwards a button click to the proxy dialog's cancel, which disposes the dialog without writing
 * to its bookmark.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final ProxySettingsDialog dialog;

    CancelActionListener(ProxySettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        dialog.cancel();
    }
}
