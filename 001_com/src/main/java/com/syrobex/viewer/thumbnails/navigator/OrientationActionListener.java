/*
 * Applies a choice made in the orientation menu to the model's DisplayOrientation property.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.awt.event.ActionEvent;

final class OrientationActionListener extends Viewer.Handler.AbstractActionHandler {
    final ThumbnailNavigatorModel model;

    OrientationActionListener(ThumbnailNavigatorModel model) {
        this.model = model;
    }

    @Override
    public void executeAction(ActionEvent event) {
        // Both menu items share this listener; an action command equal to HORIZONTAL_LIST_NAME
        // selects horizontal, and any other command, including the vertical item's, falls through
        // to vertical.
        if (event.getActionCommand().equals(StudiesListHeader.HORIZONTAL_LIST_NAME)) {
            model.setProperty(
                ThumbnailNavigatorModel.DisplayOrientation,
                ThumbnailNavigatorModel.DisplayOrientations.HORIZONTAL);
        } else {
            model.setProperty(
                ThumbnailNavigatorModel.DisplayOrientation,
                ThumbnailNavigatorModel.DisplayOrientations.VERTICAL);
        }
    }
}
