/*
 * On each event, switches off every super-series cell through refreshSuperSeries, except while
 * ZoomListener has set the owner's suppressRefresh flag during a zoom.
 */
package com.syrobex.viewer.superseries;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class RefreshListener implements EventListener {

    final SuperSeriesFrameState owner;

    RefreshListener(SuperSeriesFrameState owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        if (owner.suppressRefresh) {
            return;
        }
        owner.refreshSuperSeries();
    }
}
