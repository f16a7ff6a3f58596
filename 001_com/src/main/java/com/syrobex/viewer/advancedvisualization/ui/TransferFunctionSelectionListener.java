/*
 * Combo-box listener that looks up the selected name in the toolbar's name-to-function table. It
 * then passes the function both to the MPR panel and to the toolbar's selection model.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class TransferFunctionSelectionListener implements ItemListener {

    private final ToolbarPanel owner;

    private final MprPanelActions listener;

    @Override
    public void itemStateChanged(ItemEvent e) {
        // This runs on every state change, deselection included, and reads the combo's current
        // selection rather than the event's item; that selection must be a String.
        String name = (String) ((JComboBox) e.getSource()).getSelectedItem();
        View3DTransferFunction function = (View3DTransferFunction) owner.functionsByName.get(name);
        listener.setTransferFunction(function);
        owner.selectionModel.setTransferFunction(function);
    }
}
