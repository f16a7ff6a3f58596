/*
 * Ends editing when preferences change while the library's context modality is MG.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import GuiUtilities.Event.EventListener;

import Viewer.Util.LogicalModality;

import java.util.EventObject;

class ModalityChangeListener implements EventListener {
    final ProtocolLibraryController controller;

    ModalityChangeListener(ProtocolLibraryController controller) {
        this.controller = controller;
    }

    @Override
    public void eventReceived(EventObject e) {
        // Registered for PreferencesEvent in the controller constructor, so this check runs on
        // every preferences event. Other modalities are left untouched.
        if (controller.getProtocolContext().getModality() == LogicalModality.MG) {
            this.controller.finishEditing(false);
        }
    }
}
