/*
 * Keeps the proxy dialog's two modes exclusive: checking the manual box unchecks the automatic one
 * and enables host and port entry, while unchecking it disables that entry again.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManualProxyListener implements ActionListener {

    final ProxySettingsDialog dialog;

    ManualProxyListener(ProxySettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if(dialog.manualCheckBox.isSelected()) {
            if(dialog.autoCheckBox != null) {
                dialog.setAutoSelected(false);
            }
            dialog.setManualEnabled(true);
        } else {
            dialog.setManualEnabled(false);
        }
    }
}
