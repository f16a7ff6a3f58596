/*
 * Writes a protocol's enabled flag to the active repository whenever its row's checked state
 * changes in the table model. Each event is forwarded immediately.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;

class ProtocolSaveListener implements ProtocolSelectionListener {
    final ProtocolLibraryController controller;

    ProtocolSaveListener(ProtocolLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public void onSelectionChanged(ProtocolDefinition definition, boolean selected) {
        this.controller.getRepository().setEnabled(definition, selected);
    }
}
