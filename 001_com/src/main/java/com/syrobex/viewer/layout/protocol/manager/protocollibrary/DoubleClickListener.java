/*
 * Runs the controller's edit action when a protocol row is left-double-clicked.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DoubleClickListener extends MouseAdapter {
    final ProtocolLibraryController controller;

    DoubleClickListener(ProtocolLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        if (e.getClickCount() != 2) {
            return;
        }
        // Clicks on empty table space below the last row are ignored, so the edit action only sees
        // a real row under the pointer.
        if (!this.controller.protocolTable.rowExistsAt(e.getPoint())) {
            return;
        }

        // performDoubleClickAction does nothing when the edit action is disabled.
        ProtocolLibraryController.performDoubleClickAction(this.controller.getActionsController().getEditAction(), e);
    }
}
