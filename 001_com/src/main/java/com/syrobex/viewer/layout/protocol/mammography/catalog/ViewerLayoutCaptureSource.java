package com.syrobex.viewer.layout.protocol.mammography.catalog;

import MelvaVo.DatasetAttributes;
import MelvaVo.MammographyViewResolver;

import Viewer.Gui.Mainframe.MainFrame;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.Modality;

/**
 * Reads capture data from the live viewing area; image indexes are series-view indexes.
 */
class ViewerLayoutCaptureSource implements LayoutCaptureSource {

    private final MainFrame frame;

    ViewerLayoutCaptureSource(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public Grid getGrid() {
        ViewingArea viewingArea = frame.getViewingArea();
        return SeriesListHelper.monitorGrid(viewingArea);
    }

    @Override
    public boolean isMonitorMismatch(int image) {
        // Compares the layout's monitor count with the monitor recorded in the series header, so
        // every series whose stored monitor differs from that count is treated as a prior.
        return frame.getLayout().getMonitorCount() != getDataset(image).getSeries().getSeriesHeader().getMonitor();
    }

    @Override
    public boolean isTomosynthesisEnabled() {
        return frame.getSession().getTomosynthesisEnabled().isEnabled();
    }

    @Override
    public boolean hasImage(int image) {
        // An image counts as present only when its dataset has the MG modality.
        return getDataset(image).getModality() == Modality.MG;
    }

    @Override
    public MammographyView getView(int image) {
        return MammographyViewResolver.getMammographyView(new DatasetAttributes(getDataset(image)));
    }

    private ImageDataset getDataset(int image) {
        return frame.getViewingArea().getSeriesView(image).getDataset();
    }
}
