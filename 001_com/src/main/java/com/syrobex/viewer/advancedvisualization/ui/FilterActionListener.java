/*
 * Applies one fixed filter type and threshold, chosen at construction, each time an action fires.
 * Both values go to the filter listener first, then the same values are stored in the owning
 * panel's slab model.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterActionListener implements ActionListener {

    final FilterListener listener;
    final FilterType filterType;
    /**
     * This boxed value is handed on unchanged, so a null here reaches both the listener and the
     * slab model.
     */
    final Double threshold;
    final SlabbingPanel owner;

    FilterActionListener(SlabbingPanel owner, FilterListener listener, FilterType filterType, Double threshold) {
        super();
        this.owner = owner;
        this.listener = listener;
        this.filterType = filterType;
        this.threshold = threshold;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        listener.setFilterType(filterType);
        listener.setThreshold(threshold);
        owner.slabModel.setFilterType(filterType);
        owner.slabModel.setThreshold(threshold);
    }
}
