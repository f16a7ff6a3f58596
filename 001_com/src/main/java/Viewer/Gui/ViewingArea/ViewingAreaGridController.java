/*
 * Keeps a ViewingArea's grid layout in step with its panel and forwards grid operations to
 * SeriesListHelper. The constructor registers a listener built around this controller. After
 * dispose removes it and nulls the viewing area, every public operation does nothing or returns
 * -1. Grid queries also return null while the panel is not showing. refreshGrid reconciles the
 * monitor grid against the panel and only installs a new layout manager when the result differs.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Util.Log;

import java.awt.event.ComponentListener;

public class ViewingAreaGridController implements GridLayoutPolicy {

    private ViewingArea viewingArea;

    private ComponentListener listener;

    public ViewingAreaGridController(ViewingArea viewingArea) {
        this.viewingArea = viewingArea;
        listener = createListener();

        // The listener is registered on the panel, and dispose removes it.
        viewingArea.getPanel().addComponentListener(listener);
    }

    private ComponentListener createListener() {
        return new ComponentRefreshListener(this);
    }

    @Override
    public void dispose() {
        if (viewingArea == null) {
            return;
        }
        viewingArea.getPanel().removeComponentListener(listener);
        viewingArea = null;
        listener = null;
    }

    @Override
    public int getViewIndex(int monitor, Grid grid) {
        if (viewingArea == null) {
            return -1;
        }

        // Applies the grid to the requested monitor against the current flat grid. It then turns
        // the monitor actually used into a cell offset within the monitor grid.
        Grid baseGridCopy = SeriesListHelper.flatGrid(viewingArea);
        int currentMonitor = SeriesListHelper.applyGridAndRefresh(viewingArea, grid, baseGridCopy, monitor, false);
        Log.trace("Set SeriesView layout grid[" + grid + " cellCount=" + grid.leafCount() + "] on monitor " + currentMonitor);
        Grid monitorGrid = SeriesListHelper.monitorGrid(viewingArea);
        return SeriesListHelper.cellOffset(monitorGrid, currentMonitor);
    }

    @Override
    public void swapViews(int monitorIndex, int targetIndex) {
        if (viewingArea == null) {
            return;
        }
        Log.trace("Swap monitor grid SeriesView sourceIndex=" + monitorIndex + " targetIndex=" + targetIndex);
        SeriesListHelper.swapMonitorViews(viewingArea, monitorIndex, targetIndex);
    }

    @Override
    public void setGrid(Grid grid) {
        if (viewingArea == null) {
            return;
        }
        Log.trace("Set SeriesView layout grid[" + grid + " cellCount=" + grid.leafCount() + "] on selected monitor");
        SeriesListHelper.setGrid(viewingArea, grid);
    }

    @Override
    public Grid getGrid() {
        if (viewingArea == null || !viewingArea.getPanel().isShowing()) {
            return null;
        }

        return SeriesListHelper.flatGrid(viewingArea);
    }

    @Override
    public int indexOf(SeriesView series) {
        // Returns -1 whenever getGrid returns null, that is after dispose or while the panel is
        // hidden.
        if (getGrid() == null) {
            return -1;
        }

        return SeriesListHelper.viewIndexOf(series);
    }

    @Override
    public void reset() {
        refreshGrid();
    }

    final void refreshGrid() {
        if (viewingArea == null || !viewingArea.getPanel().isShowing()) {
            return;
        }

        Grid currentMonitorGrid = SeriesListHelper.monitorGrid(viewingArea);
        Grid targetMonitorGrid = SeriesListHelper.reconcileGrid(viewingArea.getPanel(), currentMonitorGrid);
        // Comparing first avoids rebuilding the layout manager and refreshing all views when the
        // reconciled grid is unchanged.
        if (!targetMonitorGrid.equals(currentMonitorGrid)) {
            viewingArea.setLayoutManager(new GridLayoutManager(targetMonitorGrid));
            viewingArea.refreshViews();
        }
    }
}
