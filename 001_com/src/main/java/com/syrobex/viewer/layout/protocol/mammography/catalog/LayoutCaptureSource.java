/*
 * Gives layout capture indexed access to a layout: its monitor grid, and for each image index its
 * presence, view, prior flag, plus tomosynthesis availability.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import Viewer.Layout.Grid;

import com.syrobex.datamodels.dicom.mammography.MammographyView;

public interface LayoutCaptureSource {

    Grid getGrid();

    boolean isMonitorMismatch(int image);

    boolean isTomosynthesisEnabled();

    boolean hasImage(int image);

    MammographyView getView(int image);
}
