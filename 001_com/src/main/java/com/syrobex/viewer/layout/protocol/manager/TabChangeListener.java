/*
 * Forwards each tab selection change to updateDetailPanel, so the detail area always shows the
 * selected editor's change tracker.
 */
package com.syrobex.viewer.layout.protocol.manager;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
    final ProtocolManagerController controller;

    TabChangeListener(ProtocolManagerController controller) {
        this.controller = controller;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        this.controller.updateDetailPanel();
    }

}
