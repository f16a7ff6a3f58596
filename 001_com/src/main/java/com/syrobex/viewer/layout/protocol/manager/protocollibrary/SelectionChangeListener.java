/*
 * Ends editing and refreshes the preview whenever the table's row selection changes.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final ProtocolLibraryController controller;

    SelectionChangeListener(ProtocolLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Changes that occur while the table reports suppression are ignored, so they do not end
        // editing.
        if (this.controller.protocolTable.isSuppressEvents()) {
            return;
        }
        // This path passes true, while tab and modality changes pass false.
        this.controller.finishEditing(true);
    }
}
