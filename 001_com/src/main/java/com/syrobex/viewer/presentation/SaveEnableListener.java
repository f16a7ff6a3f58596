/*
 * On every event, enables the extender's save action exactly when PresentationStateSaver finds an
 * order id for the frame. It sets the action directly rather than going through updateSaveState
 * and its flags.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

class SaveEnableListener implements EventListener {

    final ViewingFrame window;
    final PresentationFrameExtender feature;

    SaveEnableListener(PresentationFrameExtender feature, ViewingFrame window) {
        this.feature = feature;
        this.window = window;
    }

    @Override
    public void eventReceived(EventObject obj) {
        boolean enabled = PresentationStateSaver.hasOrderId(window);
        feature.saveAction.setEnabled(enabled);
    }

}
