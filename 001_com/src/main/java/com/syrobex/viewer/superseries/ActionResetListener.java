/*
 * On any event, unselects the super-series toggle action and disables it; the extender registers
 * it for ComponentSourceEvent.
 */
package com.syrobex.viewer.superseries;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

import javax.swing.Action;

class ActionResetListener implements EventListener {

    final SuperSeriesFrameExtender extender;

    ActionResetListener(SuperSeriesFrameExtender extender) {
        this.extender = extender;
    }

    public void eventReceived(EventObject event) {
        extender.toggleAction.putValue(Action.SELECTED_KEY, false);
        extender.toggleAction.setEnabled(false);
    }
}
