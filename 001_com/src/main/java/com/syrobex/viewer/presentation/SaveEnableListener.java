package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.ViewerFrame2;

import java.util.EventObject;

class SaveEnableListener implements EventListener {

    final ViewerFrame2 window;
    final PresentationFrameExtender feature;

    SaveEnableListener(PresentationFrameExtender feature, ViewerFrame2 window) {
        this.feature = feature;
        this.window = window;
    }

    /**
     * Enabled exactly when the window has an order id, regardless of the saved or study flags.
     */
    @Override
    public void eventReceived(EventObject obj) {
        boolean enabled = PresentationStateSaver.hasOrderId(window);
        feature.saveAction.setEnabled(enabled);
    }

}
