/*
 * Helpers that build an oblique reformat from an image dataset, reset a grid cell before a layout
 * change, and move a view to an absolute location. To build a reformat, the code first gets or
 * creates the volume source for the root-plane image, using the session's dataset store and loader
 * manager. It then creates a reslice into the destination series, sets the reslice's filter and
 * refreshes the source.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import MelvaVo.DatasetStore;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public class VolumeViewUtils {

    public static FoviaDataset createObliqueReformat(ViewingFrame frame, ImageDataset imageDataset,
            ImageId rootPlaneImage, String viewName, FilterType filter, AbstractSeries destinationSeries) {
        // This overload always passes force as true to getOrCreateDatasetForImage.
        return createObliqueReformat(frame, imageDataset, rootPlaneImage, viewName, filter, destinationSeries, true);
    }

    public static FoviaDataset createObliqueReformat(ViewingFrame frame, ImageDataset imageDataset,
            ImageId rootPlaneImage, String viewName, FilterType filter, AbstractSeries destinationSeries, boolean force) {
        ViewerSession session = frame.getSession();
        DatasetStore seriesSet = session.getDatasetStore();
        FoviaSourceDataset source = FoviaReconstruction.getOrCreateDatasetForImage(imageDataset, rootPlaneImage,
                seriesSet, FoviaReconstruction.getVolumeLoaderManager(session), force);
        FoviaDataset foviaDataset = FoviaReconstruction.createReslice(source, viewName, "OBLIQUE REFORMAT", seriesSet,
                destinationSeries);
        foviaDataset.setFilterType(filter);
        // The source's reslices are told to render again only after the reslice exists and has its filter
        // set.
        source.refresh();
        return foviaDataset;
    }

    /**
     * Resets the source view's cell to default settings before applying the grid, and returns
     * whatever view index the layout policy reports for it.
     */
    public static int applyLayout(ImageView sourceView, Grid grid) {
        // The grid index is read before showDataset resets the cell to default settings. The
        // layout policy then maps that index into the new grid.
        int index = sourceView.getContext().getGridIndex();
        ViewingArea viewingArea = sourceView.getContext().getViewingArea();
        viewingArea.showDataset(index, DatasetDefaults.getDefaults(), new SeriesViewDescription());
        return viewingArea.getLayoutPolicy().getViewIndex(index, grid);
    }

    public static void moveToLocation(ViewingFrame frame, int gridViewIndex, AbsoluteLocation absoluteLocation) {
        // Uses the first image view of the series view at the given grid index, and resets its
        // stack to position 0 before scrolling.
        ImageView imageView = frame.getViewingArea().getSeriesViewAt(gridViewIndex).getImageView(0);
        imageView.getSliceLayout().getLoader().applyMode(new StackPosition(0));
        try {
            // Any Throwable, errors included, is caught here, so a failed scroll still leads to
            // the navigator update below.
            FoviaReconstruction.scrollToLocation(imageView, absoluteLocation);
        } catch (Throwable t) {
            // scrolling to the location is best-effort
        }
        // The navigator moves to the slice the display reports as rendered, whether or not the
        // scroll succeeded.
        SeriesNavigator.scrollToPosition(imageView, imageView.getSliceDisplay().getRenderedSliceLocation());
    }

}
