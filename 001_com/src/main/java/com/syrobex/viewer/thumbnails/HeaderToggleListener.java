/*
 * On each toggle click, reports the new selection to the ExpansionListener and then refreshes the
 * header tooltip.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class HeaderToggleListener implements ActionListener {
    final CollapsibleHeaderPanel panel;
    final ExpansionListener listener;

    HeaderToggleListener(CollapsibleHeaderPanel panel, ExpansionListener listener) {
        this.panel = panel;
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (listener == null) {
            return;
        }
        JToggleButton toggle = (JToggleButton) e.getSource();
        // The selection is read from the model after Swing has already flipped it for this click.
        listener.onToggle(toggle.getModel().isSelected());
        // The tooltip is updated after the listener runs, so it describes the new state.
        panel.updateTooltip(toggle);
    }
}
