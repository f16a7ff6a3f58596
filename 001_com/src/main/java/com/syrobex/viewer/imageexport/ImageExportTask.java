/*
 * Export task that hands fixed settings to the base exporter: every image gets the same target
 * size and the print size passed in, which is null for display output. Each export renders from a
 * new image view, built on a viewport of the selected view's slice display, in the selected grid
 * element.
 */
package com.syrobex.viewer.imageexport;

import MelvaVo.AbstractImageExporter;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import java.awt.Dimension;
import java.io.File;

public class ImageExportTask extends AbstractImageExporter {
    private final Dimension targetSize;
    private final ImagePrintSize printSize;

    public ImageExportTask(BaseViewerFrame frame, Dimension targetSize, boolean snapShot, int firstImage, int lastImage, File outDir, String fileName, ImageExportFormat format, ImagePrintSize printSize) {
        super(frame, snapShot, firstImage, lastImage, outDir, fileName, format);
        this.printSize = printSize;
        // Cloned so that later changes to the caller's Dimension leave the export size alone.
        this.targetSize = (Dimension) targetSize.clone();
    }

    @Override
    protected ImagePrintSize getPrintSize() {
        return printSize;
    }

    @Override
    protected Dimension getImageSize(ImageView imageView) {
        // Ignores the view argument, so the size never varies per image.
        return targetSize;
    }

    @Override
    protected ImageView createView(BaseViewerFrame frame) {
        ViewingAreaImageFactory viewFactory = frame.getViewingAreaContainer();
        ViewingArea viewingArea = frame.getViewingArea();
        SliceViewport image = new SliceViewport(viewingArea.getSelectedSeriesView().getSelectedView().getSliceDisplay());
        return viewFactory.createImageView(viewingArea.getSelectedGridElement(), image, 0);
    }
}
