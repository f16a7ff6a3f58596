/*
 * Accepts a table row when at least one step of its protocol, fallback or regular, is applicable
 * to the context's current protocol view.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import MelvaVo.StepComponentFactory;

class ProtocolRowFilter implements RowPredicate {
    final ProtocolLibraryController controller;

    ProtocolRowFilter(ProtocolLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public boolean matches(int row) {
        // A new step factory is created on each call, so it always reflects the context at the
        // moment the row is tested.
        StepComponentFactory factory = this.controller.getProtocolContext().createProtocolView();
        ProtocolExplorerTable table = this.controller.getTable();
        // The row argument is a view index. It is converted to a model index so that sorting or
        // filtering does not pick the wrong protocol.
        int rowIndex = table.convertRowIndexToModel(row);
        ProtocolTableModel model = (ProtocolTableModel) table.getModel();
        ProtocolRow protocolRow = model.getProtocolRow(rowIndex);
        return ProtocolLibraryController.matchesAnyDefinition(factory, protocolRow.getProtocol());
    }
}
