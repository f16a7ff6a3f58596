/*
 * Contract for a viewer exposing its model, rendered component, and disposal.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

public interface ScannedDocViewer {

    ScannedDocViewerModel getModel();

    RenderedComponent getComponent();

    void dispose();

}
