package com.syrobex.viewer.imageexport;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class QuickExportHandler extends AbstractActionHandler {

    final ImageExportFeature2 feature;

    QuickExportHandler(ImageExportFeature2 feature) {
        this.feature = feature;
    }

    @Override
    public void executeAction(ActionEvent e) {
        // Quick export may still open the dialog when the saved settings cannot be reused.
        feature.quickExport();
    }

}
