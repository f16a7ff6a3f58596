/*
 * Sends the filter type now selected in the combo box that raised an item event to the filter
 * listener.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class FilterComboListener implements ItemListener {

    final FilterListener listener;
    final FilterControlPanel panel;

    FilterComboListener(FilterControlPanel panel, FilterListener listener) {
        super();
        this.panel = panel;
        this.listener = listener;
    }

    @Override
    public void itemStateChanged(ItemEvent itemevent) {
        // The event's state change is not checked, so every item event the combo sends,
        // deselections included, triggers a call with the current selection.
        JComboBox cmb = (JComboBox) itemevent.getSource();
        listener.setFilterType((FilterType) cmb.getSelectedItem());
    }
}
