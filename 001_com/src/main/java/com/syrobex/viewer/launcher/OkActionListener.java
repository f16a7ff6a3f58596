/*
 * Forwards a click to the proxy dialog's ok, which stores the chosen proxy mode in the bookmark
 * and closes the dialog.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final ProxySettingsDialog dialog;

    OkActionListener(ProxySettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        dialog.ok();
    }
}
