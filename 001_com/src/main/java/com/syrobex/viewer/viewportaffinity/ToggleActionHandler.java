/*
 * Handles the toggle action: it flips affinity on the controller, then syncs the action's selected
 * state.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;

class ToggleActionHandler extends AbstractActionHandler {

    final ViewportAffinityFrameExtender owner;

    ToggleActionHandler(ViewportAffinityFrameExtender owner) {
        this.owner = owner;
    }

    @Override
    public void executeAction(ActionEvent event) {
        owner.controller.toggleViewportAffinity();
        // Reads the state back instead of negating it, because toggling does nothing while locking
        // is off, so the action stays unselected.
        owner.toggleAction.putValue(Action.SELECTED_KEY, owner.controller.isViewportAffinityEnabled());
    }
}
