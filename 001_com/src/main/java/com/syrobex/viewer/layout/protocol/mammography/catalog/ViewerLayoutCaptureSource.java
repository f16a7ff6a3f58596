/*
 * Answers capture queries from the live viewing frame. Each image index maps to the dataset of the
 * series view at that position in the viewing area. The grid is the viewing area's monitor grid,
 * tomosynthesis availability comes from the session, and a view's mammography description comes
 * from a DatasetInspector over its dataset.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectors;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.MammographyTomosynthesisFeature;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.Modality;

class ViewerLayoutCaptureSource implements LayoutCaptureSource {

    private final ViewingFrame frame;

    ViewerLayoutCaptureSource(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public Grid getGrid() {
        ViewingArea viewingArea = frame.getViewingArea();
        return SeriesListHelper.monitorGrid(viewingArea);
    }

    @Override
    public boolean isMonitorMismatch(int image) {
        // Every series that is not of the layout's current study is treated as a prior.
        return !getDataset(image).getSeries().getStudy().equals(frame.getViewerLayout().getCurrentStudy());
    }

    @Override
    public boolean isTomosynthesisEnabled() {
        return MammographyTomosynthesisFeature.isTomosynthesisAvailable(frame.getSession());
    }

    @Override
    public boolean hasImage(int image) {
        // An image counts as present only when its dataset's modality is MG, so a viewport of any
        // other modality fails the capture check.
        return getDataset(image).getModality() == Modality.MG;
    }

    @Override
    public MammographyView getView(int image) {
        return DatasetInspectors.getMammographyView(new DatasetInspector(getDataset(image)));
    }

    private ImageDataset getDataset(int image) {
        // Each query looks the dataset up again, so answers follow the viewing area at the time of
        // the call.
        return frame.getViewingArea().getSeriesViewAt(image).getDataset();
    }
}
