/*
 * Handles the sync toggle action. The button's selected state turns the controller's sync on or
 * off and is stored as the link-viewports-to-thumbnails preference.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

final class ToggleActionHandler extends Viewer.Handler.AbstractActionHandler {
    final ThumbnailController controller;
    final Viewer.Preferences.RoamingPreferenceManager preferences;

    ToggleActionHandler(ThumbnailController controller, Viewer.Preferences.RoamingPreferenceManager preferenceManager) {
        this.controller = controller;
        this.preferences = preferenceManager;
    }

    @Override
    public void executeAction(ActionEvent event) {
        // The event source must be an AbstractButton, or this cast throws.
        AbstractButton toggle = (AbstractButton) (event.getSource());
        boolean enabled = toggle.isSelected();
        controller.setSyncEnabled(enabled);
        // The preference is written after the controller is updated, with the same value.
        preferences.setLinkViewportsToThumbnails(enabled);
    }
}
