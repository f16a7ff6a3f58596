/*
 * Drives the orthogonal MPR action. It keeps the action's enabled state and tooltip in step with
 * the selected view through frame and session events. When triggered, it reconstructs the selected
 * series into two volumes and loads them into grid cells beside the selected view. Reconstruction
 * picks the image group holding the current image and builds a plain and a normalized series. It
 * then finds target cells, registers each volume in the session store and aligns each new view to
 * the location shown in the selected view. Listeners are added in the constructor and removed by a
 * close listener.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ItemListEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.LinkedViewSynchronizer;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.GridSeries;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Imaging.Dataset.ImageLookup;
import Viewer.Imaging.Dataset.NormalizedSeriesDataset;
import Viewer.Imaging.Dataset.OrthoVolumeSeriesHeader;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Imaging.Dataset.SliceGeometry;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.GridSize;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.Action;

public class OrthoMprHandler extends AbstractActionHandler implements EventListener {

    private final ViewingFrame mainframe;
    private final Action orthoAction;

    /**
     * The action starts disabled and is only enabled once an incoming event shows a suitable
     * dataset.
     */
    OrthoMprHandler(final ViewingFrame mainframe) {
        this.mainframe = mainframe;
        orthoAction = mainframe.getOrCreateAction("ORTHOGONAL-MPR", this);
        setActionEnabled(false);
        mainframe.addEventListener(ImageViewHashEvent.class, this);
        mainframe.addEventListener(ComponentSourceEvent.class, this);
        mainframe.getSession().addEventListener(ItemListEvent.class, this);
        // The binder removes the same three listeners when the frame closes, so any listener added
        // here must also be removed there.
        mainframe.addCloseListener(new OrthoMprBinder(this));
    }

    public Action getAction() {
        return orthoAction;
    }

    private void setActionEnabled(final boolean enable) {
        orthoAction.setEnabled(enable);
    }

    @Override
    public void executeAction(final ActionEvent ev) {
        createOrthoMpr();
    }

    private void createOrthoMpr() {
        final ImageDataset series = getSelectedSeries();
        final ImageId selectedId = getActiveImageView().getCurrentImageId();
        // Images are grouped by grid geometry. The group holding the current image is preferred;
        // if it is unsuitable, the largest group is used instead without a second suitability
        // check.
        final ImageGridGrouping grid = ImageGridGroupings.createGrouping(series);
        List<ImageId> ids = grid.getGroupContaining(selectedId);
        if (OrthoVolumeSeriesHeader.getUnsuitabilityReason(series, ids) != null) {
            ids = grid.getLargestGroup();
        }
        // Returns two volumes, or none if construction failed, in which case nothing is displayed.
        final SeriesReader[] volumes =
                        buildOrthoVolumes(series, ids, GridSeries.createSeries(series.getSeriesHeader(), ids));

        // Find available locations in the grid to place
        // the resulting volumes.
        final int[] locations = computeGridLocations();
        // The location comes from the selected view and is applied to each new view so they show
        // the same position.
        final AbsoluteLocation loc = getActiveImageView().getSliceDisplay().getLocation();
        displayOrthoVolumes(volumes, locations, loc);
    }

    private ImageDataset getSelectedSeries() {
        final ImageView selectedImageView = getActiveImageView();
        return selectedImageView == null ? null : selectedImageView.getDataset();
    }

    private ImageView getActiveImageView() {
        final SeriesView selectedSeriesView = mainframe.getViewingArea().getSelectedSeriesView();
        return selectedSeriesView.getSelectedView();
    }

    /**
     * Any exception while building either volume is logged and reported to the session as a minor
     * internal error. An empty array is then returned, so the caller simply skips display.
     */
    private SeriesReader[] buildOrthoVolumes(final ImageDataset series, final List<ImageId> ids, final SliceGeometry slices) {
        SeriesReader[] volumes;
        try {
            final SeriesReader volume = NormalizedSeriesDataset.createSeries(series, ids, slices);
            final SeriesReader normalizedVolume =
                            NormalizedSeriesDataset.createNormalizedSeries(series, ids, slices);
            // Index 0 holds the plain volume and index 1 the normalized one; displayOrthoVolumes
            // pairs them with the matching entries of the location array.
            volumes = new SeriesReader[] {volume, normalizedVolume};
        } catch (final Exception ex) {
            Log.exception("OrthoVolume construction failed", ex);
            CentralErrorReporter.getInstance().reportError(mainframe.getSession(), "Reconstruction failed for series: "
                            + series.getSeriesHeader().getSeriesDescription(), null, NotificationSeverity.MINOR,
                            NotificationType.INTERNAL, "IV_15");
            volumes = new SeriesReader[0];
        }
        return volumes;
    }

    /**
     * Each volume is paired by index with a grid cell; a negative cell closes the volume instead
     * of showing it.
     */
    private void displayOrthoVolumes(final SeriesReader[] volumes, final int[] locations, final AbsoluteLocation loc) {
        for (int i = 0; i < volumes.length; i++) {
            final SeriesReader sds = volumes[i];
            if (locations[i] < 0) {
                Log.error("Invalid grid location " + locations[i] + " computed " + "for ortho volume "
                                + sds.getSeriesHeader().getSeriesDescription());
                sds.close();
            } else {

                // The volume is registered as a new internal data set in the session store and
                // added to the stacking session before it is loaded into its cell.
                final DatasetStore store = mainframe.getSession().getDatasetStore();
                final DataSet dataSet =
                                store.makeSeriesWithLocation(sds.getSeriesHeader(), InternalDataSource.INTERNAL);
                try {
                    store.addSopInstances(dataSet, sds, 1, false);
                    mainframe.getStackingSession().addDataItem(dataSet);

                    if (locations[i] >= 0) {
                        // Loads the data set into the cell starting at image 0 with no persistent
                        // image id, marked as a system-driven load.
                        mainframe.getViewerLayout().getGridStrategy()
                                        .dispatchLoadImage(
                                                        locations[i],
                                                        dataSet,
                                                        0,
                                                        PersistentImageId.NOT_USED,
                                                        null,
                                                        ViewingGridElementContext.SYSTEM);
                        final SeriesView seriesView = mainframe.getViewingArea().getSeriesViewAt(locations[i]);

                        displayOrthoSlice(seriesView, loc);
                    }
                } catch (final SeriesViewLimitException ex) {
                    throw new IllegalStateException("Unexpected Exception.", ex);
                } finally {
                    // Runs whether or not the load succeeded, so the view reference is released in
                    // every case.
                    dataSet.removeViewReference();
                }
            }
        }
    }

    /**
     * Does nothing when no series view exists at the cell. Otherwise it looks up the image for the
     * given location in the displayed, sorted stack and aligns the view to it.
     */
    private void displayOrthoSlice(final SeriesView sv, final AbsoluteLocation slice) {
        if (sv == null) {
            return;
        }
        final ViewerStack stack = sv.getDisplayedDataset();
        LinkedViewSynchronizer
                        .alignSlice(sv, ImageLookup.lookup(stack.getDataset(), stack.getSortedImages(), slice, null));
    }

    @Override
    public void eventReceived(final EventObject ev) {
        // Image view changes re-check that view's own dataset, and component source changes treat
        // the viewport as empty. Any other event, here a session item list change, re-checks the
        // selected series view.
        if (ev instanceof ImageViewHashEvent) {
            final ImageView view = (ImageView) ev.getSource();
            updateActionState(view.getContext().getDataset());
        } else if (ev instanceof ComponentSourceEvent) {
            updateActionState(DatasetDefaults.getEmptyDataset());
        } else {
            final SeriesView sv = mainframe.getViewingArea().getSelectedSeriesView();
            updateActionState(sv == null ? DatasetDefaults.getEmptyDataset() : sv.getDataset());
        }
    }

    /**
     * An empty dataset gets a fixed reason; otherwise the suitability check supplies it, and null
     * means usable. When enabled, the tooltip describes the action; when disabled, it combines a
     * title with the reason.
     */
    private void updateActionState(final ImageDataset dataset) {
        String reason;
        if (dataset.isEmpty2()) {
            reason = "Empty viewport.";
        } else {
            reason = OrthoVolumeSeriesHeader.getUnsuitabilityReason(dataset);
        }
        final boolean enable = (reason == null);
        setActionEnabled(enable);
        final String msg;
        if (enable) {
            msg = "Create Orthogonal MPR series";
        } else {
            msg = GuiUtilities.getToolTip("MPR creation disabled", reason);
        }
        orthoAction.putValue(Action.SHORT_DESCRIPTION, msg);
    }

    /**
     * Returns two cell indices, one per volume. Single-row or single-column grids use cells other
     * than the selected view; otherwise the cells are chosen relative to the selected index.
     */
    private int[] computeGridLocations() {
        final ViewingArea va = mainframe.getViewingArea();
        final GridLayoutManager layoutManager = va.getGridLayout();
        final GridSize dims = layoutManager.getBaseGrid().getSize();
        final int rows = dims.getRows();

        // With a single row, the cells are chosen by list order alone, as in defaultGridLocations.
        if (rows == 1) {
            return defaultGridLocations();
        }

        // Single-column grids go through fallbackGridLocations, which returns the same cells as
        // the single-row case.
        if (dims.getColumns() == 1) {
            return fallbackGridLocations();
        }

        // Example with 2 rows in a 2x2 grid of 4 cells and selected index 0: adjacentIndex gives 1
        // and pickGridIndex gives 2, so the volumes go to cells 1 and 2.
        final int index = va.getSelectedIndex();
        final int[] locs =
                        new int[] {adjacentIndex(index, rows),
                                        pickGridIndex(index, rows, layoutManager.getCellCount())};

        System.out.println("Location = {" + locs[0] + ", " + locs[1] + "} of " + dims);
        return locs;
    }

    // One run of rows further on, or one run back if that would pass the last cell.
    private int pickGridIndex(final int idx, final int rows, final int cellCount) {
        // Example with rows 2 and cellCount 4: idx 1 gives 3, while idx 3 gives 1 since 5 is not
        // below 4.
        return (idx + rows) < cellCount ? idx + rows : idx - rows;
    }

    // Next index, or the previous one when idx is the last of its run.
    private int adjacentIndex(final int idx, final int rows) {
        // Example with rows 3: idx 4 (4 % 3 = 1) gives 5, while idx 2 (2 % 3 = 2) gives 1.
        return ((idx % rows) == rows - 1) ? idx - 1 : idx + 1;
    }

    /**
     * Returns cells other than the selected index; a cell past the last view extends the viewing
     * grid.
     */
    private int[] defaultGridLocations() {
        final ViewingArea va = mainframe.getViewingArea();
        final int index = va.getSelectedIndex();
        final int nViews = va.getViewingGridSize();

        // Examples with 5 views: index 0 gives {1, 2}, index 4 gives {0, 1} and index 2 gives {1,
        // 3}. With 2 views and index 1 the result is {0, 2}.
        if (index == 0) {
            return new int[] {1, 2};
        } else if (nViews == 2) {
            return new int[] {0, 2};
        } else if (index == nViews - 1) {
            return new int[] {0, 1};
        } else {
            return new int[] {index - 1, index + 1};
        }
    }

    private int[] fallbackGridLocations() {
        return defaultGridLocations();
    }

}
