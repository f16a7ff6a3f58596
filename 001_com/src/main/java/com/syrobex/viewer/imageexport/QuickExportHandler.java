/*
 * Action handler that forwards every invocation to the extender's quick export, which may still
 * fall back to the full dialog.
 */
package com.syrobex.viewer.imageexport;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class QuickExportHandler extends AbstractActionHandler {

    final ImageExportFrameExtender feature;

    QuickExportHandler(ImageExportFrameExtender feature) {
        this.feature = feature;
    }

    @Override
    public void executeAction(ActionEvent e) {
        feature.quickExport();
    }

}
