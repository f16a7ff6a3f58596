/*
 * Reacts to the automatic proxy checkbox: when it is checked, the manual section is unchecked and
 * its fields disabled; unchecking it does nothing.
 */
package com.syrobex.viewer.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AutomaticProxyListener implements ActionListener {

    final ProxySettingsDialog dialog;

    AutomaticProxyListener(ProxySettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if(dialog.autoCheckBox != null && dialog.autoCheckBox.isSelected()) {
            dialog.setManualEnabled(false);
        }
    }
}
