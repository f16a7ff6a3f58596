/*
 * Switches a viewing area into or out of a 1-up arrangement around the selected series view.
 * applyOneUp brackets the work with STARTED and DONE LayoutZoomEvents and checks whether the
 * view's grid preferences disagree with the monitor grid or the component grid. On a mismatch it
 * may set the layout policy grid to one cell per monitor, then saves the multiple selection and
 * layout state. The OneUpHandler then computes a cell mapping that SeriesListHelper turns into
 * view states. Without a mismatch the handler restores the saved layout state instead.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;
import MelvaVo.MultipleSelectionHandler;

import Viewer.Event.LayoutZoomEvent;
import Viewer.Event.LayoutZoomEvent.EventState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class OneUpUtils {
    /**
     * initialSeries is only used to reach the viewing area; the view acted on is the area's
     * selected series view.
     */
    public static void applyOneUp(SeriesView initialSeries, OneUpHandler handler, boolean convertMultiToOne) {
        ViewingArea viewingArea = Preconditions.checkNotNull(initialSeries).getViewingArea();
        SeriesView selectedSeries = viewingArea.getSelectedSeriesView();
        // With no selected series view, it returns before any LayoutZoomEvent is fired.
        if (selectedSeries == null) {
            return;
        }
        viewingArea.getFrame().fireEvent(new LayoutZoomEvent(viewingArea.getFrame(), EventState.STARTED));
        // The selected series must have a selected image view; otherwise checkNotNull throws
        // NullPointerException after STARTED has already fired.
        ImageView view = Preconditions.checkNotNull(selectedSeries.getSelectedView());
        if (needsOneUp(view.getContext())) {
            DebugUtilities.printTrace("Do 1-Up on " + view + " datasetId="
                                                    + (view.getDataset()!= null ? view.getDataset().getId() : "unknown"));
            // Grid expansion only happens when requested and the frame is a ViewingFrame.
            // canExpandToGrid gates the cast below.
            if(convertMultiToOne && viewingArea.getFrame() instanceof  ViewingFrame) {
               expandGridToOneUp(viewingArea);
            }
            // The multiple selection is saved before saveLayoutState and the rearrangement, which
            // re-apply it afterwards.
            SynchronizedToolFeature.getLinkedModeController(viewingArea.getFrame()).saveMultipleSelection();
            handler.saveLayoutState(view);
            // Runs after the layout state is saved, so the handler holds the pre-1-up state before
            // views are moved.
            arrangeSeriesViews(view, handler);
        } else {
            // No mismatch means the view is already 1-up, so the handler puts back what
            // saveLayoutState kept.
            handler.restoreLayoutState(view);
        }
        viewingArea.getFrame().fireEvent(new LayoutZoomEvent(viewingArea.getFrame(), EventState.DONE));
    }

    private static void expandGridToOneUp(ViewingArea viewingArea) {
        // The preferred column count is the number of monitors the viewer uses.
        int preferredColumns = GuiUtilities.getNumberOfMonitors();
        // If any condition in canExpandToGrid fails, it returns without changing the grid.
        if(!canExpandToGrid(viewingArea, preferredColumns)) {
            return;
        }
        ViewingFrame frame = (ViewingFrame) viewingArea.getFrame();
        // On a two-monitor setup this sets Grid(1, 2).
        frame.getViewingArea().getLayoutPolicy().setGrid(new Grid(1, preferredColumns));
    }

    /**
     * Conditions for a synthetic 1up layout: a single grid cell in the monitor grid, more than one preferred
     * column, and a monitor grid row count that is a multiple of the preferred column count.
     */
    private static boolean canExpandToGrid(ViewingArea viewingArea, int preferredColumns) {
        int monitorGridCellCount = SeriesListHelper.gridCellCount(viewingArea);
        Grid monitorGrid = SeriesListHelper.mergeUniformColumns(SeriesListHelper.monitorGrid(viewingArea));
        // For example, with 2 monitors, a single-cell area and a merged monitor grid of 4 rows, 4
        // % 2 == 0 lets expansion proceed; 3 rows would block it.
        return (monitorGridCellCount == 1) && (preferredColumns > 1) && (monitorGrid!= null)
               && ((monitorGrid.rowCount() % preferredColumns) == 0);
    }

    /**
     * rearranges the series views around the initiating view, restores the multiple selection and scrolls to the
     * same slice
     */
    private static void arrangeSeriesViews(ImageView initiatingImageView, OneUpHandler handler) {
        // The slice position is captured before the rearrangement, so the same slice can be
        // scrolled to at the end.
        StackPosition stackPosition = Preconditions.checkNotNull(initiatingImageView.getSliceDisplayModel());
        SeriesView initiatingSeriesView = Preconditions.checkNotNull(initiatingImageView.getContext());
        ViewingArea viewingArea = Preconditions.checkNotNull(initiatingSeriesView.getViewingArea());
        MultipleSelectionHandler multipleSelections = SynchronizedToolFeature.getLinkedModeController(viewingArea
                .getFrame());
        // Taken before the views are rebuilt; the loop below re-adds any of these views that are
        // no longer part of the multiple selection.
        ImmutableSet previouslySelectedViews = multipleSelections.getSelectedSeriesViews();
        Grid grid = SeriesListHelper.monitorGrid(viewingArea);
        // Precondition: there is one series view per leaf of the monitor grid, which the mapping
        // and states below rely on.
        Preconditions.checkState(SeriesListHelper.seriesViews(viewingArea).size() == grid.leafCount(),
                                 "The viewing area series view count does not match his grid element count");
        Map mapping = handler.computeLayout(viewingArea, initiatingSeriesView, grid);
        List states = SeriesListHelper.buildViewStates(viewingArea, grid, mapping);
        // Computed while the old layout is still in place, before the new states are applied.
        int initialMonitorIndex = findGridCellIndex(initiatingImageView);
        SeriesListHelper.applyStatesForView(initiatingSeriesView, grid, states);
        // Looked up after the states are applied, so it reflects the series view's new place in
        // the list.
        int initialSeriesIndex = SeriesListHelper.seriesViews(viewingArea).indexOf(initiatingSeriesView);
        Preconditions.checkState(initialSeriesIndex >= 0);
        for (Iterator iter = previouslySelectedViews.iterator(); iter.hasNext();) {
            SeriesView control = (SeriesView) iter.next();
            if (!multipleSelections.isPartOfMultipleSelection(control)) {
                // Only views that dropped out are toggled, since toggling a still-selected view
                // would remove it.
                multipleSelections.toggleMultipleSelection(control);
            }
        }
        int rowCount = SeriesListHelper.gridForComponent(initiatingSeriesView).rowCount();
        // The series view gets a grid of one by the row count of its component grid; for 3 rows
        // that is Grid(1, 3).
        initiatingSeriesView.setGrid(new Grid(1, rowCount));
        // select the SeriesView index and monitor cell
        if (rowCount == 1) {
            initialMonitorIndex = 0;
        }
        viewingArea.selectImage(initialSeriesIndex, initialMonitorIndex);
        // scroll to same slice
        SeriesNavigator.scrollToPosition(initiatingSeriesView.getSelectedView(), stackPosition);
    }

    /**
     * find the monitor cell index (in series) occupied by it's given image view
     */
    private static int findGridCellIndex(ImageView view) {
        // With a single-cell layout, the answer is the series view's current index. Otherwise the
        // image view's position among the control's image views is looked up in the monitor
        // mapping, and the key of the first list containing it is returned.
        SeriesView control = Preconditions.checkNotNull(view.getContext());
        Grid grid = control.getLayoutModel().getGrid();
        if (grid.leafCount() == 1) return SeriesListHelper.currentIndexOf(control);
        // ArrayUtils.indexOf gives -1 when the view is absent; -1 matches no list and ends in the
        // exception below.
        int imageIndex = ArrayUtils.indexOf(control.getImageViews(), view);
        Map mapping = SeriesListHelper.mapViewsToMonitors(SeriesListHelper.aspectRectangle((Component) control), grid,
                                                            SeriesListHelper.gridForComponent(control.getViewingArea()
                                                                    .getPanel()));
        for (Iterator iter = mapping.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            List indices = (List) entry.getValue();
            if (indices.contains(Integer.valueOf(imageIndex))) {
                return ((Integer) entry.getKey()).intValue();
            }
        }
        // Reached when no monitor list holds the image index.
        throw new IllegalStateException();
    }

    private static boolean hasGridMismatch(SeriesView view) {
        Grid gridPreference = SeriesListHelper.gridOfView(view);
        // A single-leaf preference never counts as a mismatch.
        if (gridPreference.leafCount() == 1) {
            return false;
        }
        ViewingArea viewingArea = view.getViewingArea();
        Grid gridConfig = SeriesListHelper.gridOfMonitor(viewingArea, SeriesListHelper
                .viewIndexOf(view));
        // Compares the view's preferred grid with the grid of the monitor at the view's index.
        return !gridConfig.matches(gridPreference);
    }

    /**
     * compares the grid of the series view's layout model to the grid of its component for mismatch
     */
    private static boolean hasSeriesMismatch(SeriesView view) {
        // Same test as hasGridMismatch, but between the layout model's grid and the grid of the
        // view's component.
        Grid gridPreference = view.getLayoutModel().getGrid();
        if (gridPreference.leafCount() == 1) {
            return false;
        }
        Grid gridConfig = SeriesListHelper.gridForComponent(view);
        return !gridConfig.matches(gridPreference);
    }

    private static boolean needsOneUp(SeriesView view) {
        // Either mismatch calls for 1-up. Both checks return false for a single-cell preference,
        // so such a view always takes the restore path.
        return hasGridMismatch(view) || hasSeriesMismatch(view);
    }
}
