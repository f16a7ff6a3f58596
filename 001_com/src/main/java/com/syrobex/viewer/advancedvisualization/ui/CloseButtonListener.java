/*
 * Hides the owning filter control panel whenever its close button fires an action, whatever the
 * event holds.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {

    final FilterControlPanel panel;

    CloseButtonListener(FilterControlPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        panel.hidePanel();
    }
}
