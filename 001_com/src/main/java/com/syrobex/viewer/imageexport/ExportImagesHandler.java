/*
 * Action handler that forwards every invocation to the frame extender's full export dialog; the
 * event itself is ignored.
 */
package com.syrobex.viewer.imageexport;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class ExportImagesHandler extends AbstractActionHandler {

    final ImageExportFrameExtender feature;

    ExportImagesHandler(ImageExportFrameExtender feature) {
        this.feature = feature;
    }

    @Override
    public void executeAction(ActionEvent e) {
        feature.showExportDialog();
    }

}
