/*
 * Maps the series views of a viewing area onto the monitors of its layout grid, and rebuilds that
 * grid and the per-view restore markers when the layout changes. The panel's GridLayoutManager
 * holds a base grid whose cells are monitors that may hold a nested grid of view cells. Views are
 * counted in leaf order, so the views of one monitor form a contiguous run starting at cellOffset.
 * Screen grids come from intersecting the screen rectangles with a component's bounds and sizing
 * one column per fitting screen. Layout changes take one path: mapViewsToMonitors assigns view
 * indices to monitors, a new monitor grid is built, buildViewStatesFor or addCellStates produce
 * one Marker per leaf, the view to reselect is found, and applyViewStates plus selectView install
 * the result. Marker lists must match the grid's leaf count, which applyViewStates checks.
 */
package Viewer.Gui.ViewingArea;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.google.common.collect.Lists.newArrayList;
import static com.google.common.collect.Maps.newHashMap;

import DataStructures.Pair;

import MelvaVo.DataSet;
import MelvaVo.DatasetId;

import Viewer.Gui.Mainframe.SeriesGroupingManager;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.AbstractLayoutController;
import Viewer.Layout.CellRenderer;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.GridSize;
import Viewer.Layout.GridUtils;
import Viewer.Layout.LayoutGridUtils;
import Viewer.Layout.ViewerLayoutManager;
import Viewer.Layout.LayoutUtils;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Helper methods that lay out the series views of a viewing area over its monitor grid.
 */
public class SeriesListHelper {
    /**
     * Minimum share of the smaller side that a screen must overlap, in both width and height, to
     * count as one of the component's screens; 0.5 means half.
     */
    static final double DEFAULT_RATIO = .5;

    /**
     * All members are static; the constructor is package-private and does nothing.
     */
    SeriesListHelper() {}

    /**
     * Returns a grid holding the given grid's cells, but with the fractions of the grid measured
     * from the component's screens when both grids have the same size. Example: screens split
     * 0.6/0.4 and a same-size given grid split 0.5/0.5 give the screen grid filled with the given
     * cells.
     */
    public static Grid reconcileGrid(Component c, Grid grid) {
        Grid sourceGrid = gridForComponent(c);

        // Cells are copied only between grids of equal size; otherwise the given grid is used as
        // it is.
        if (sourceGrid == null || SeriesListHelper.gridsDiffer(sourceGrid, grid)) {
            return grid;
        }

        // Equal row fractions leave nothing to take from the screen grid; column fractions are not
        // compared here.
        if (Arrays.equals(grid.getRowFractions(), sourceGrid.getRowFractions())) {
            return grid;
        }

        // Keep the fractions of the source grid and copy the cells of the given grid into it.
        GridSize gridSize = sourceGrid.getSize();
        for (int i = 0; i < gridSize.getRows(); i++) {
            for (int j = 0; j < gridSize.getColumns(); j++) {
                sourceGrid.setCell(i, j, grid.getCell(i, j));
            }
        }

        return sourceGrid;
    }

    /**
     * Returns the intersection only if it covers at least ratio of the narrower width and of the
     * shorter height of the two rectangles, else null. Example: widths 1920 and 1000 overlapping
     * by 600 give 600/1000 = 0.6, which passes at ratio 0.5 if the heights also pass.
     */
    static Rectangle intersectIfFits(Rectangle r1, Rectangle r2, double ratio) {
        Rectangle intersect = r1.intersection(r2);
        if (intersect.isEmpty()) {
            return null;
        }

        double minWidth = Math.min(r1.width, r2.width);
        double minHeight = Math.min(r1.height, r2.height);
        // The int widths are divided by double minimums, so the ratios are fractional rather than
        // truncated.
        if (intersect.width / minWidth >= ratio && intersect.height / minHeight >= ratio) {
            return intersect;
        }

        return null;
    }

    /**
     * Uses the bounds of every configured screen, in the order the screen configuration gives
     * them.
     */
    static Grid gridForScreenBounds(Rectangle bounds, double ratio) {
        List<Rectangle> screens = LayoutGridUtils.screenInfo.getScreenConfiguration().getScreenBounds();
        return buildGridFromRectangles(screens, bounds, ratio);
    }

    /**
     * Builds a one-row grid with one column per fitting screen, sized by the extended widths from
     * left to right. Example: two 1920-wide screens that both fit give rows {1} and columns {1920,
     * 1920}. Returns null when no screen fits.
     */
    static Grid buildGridFromRectangles(List<Rectangle> rectangles, Rectangle bounds, double ratio) {
        // Find all rectangles that fit.
        List<Rectangle> fitting = extendEdgeRectangles(rectangles, bounds, ratio);
        if (fitting.isEmpty()) {
            return null;
        }

        // Sort extended rectangles left to right and create columns rather then rows
        Collections.sort(fitting, new RectangleXComparator());

        int[] rows = new int[1];
        rows[0] = 1;

        int[] columns = new int[fitting.size()];

        // Column entries follow the sorted order, so column 0 is the leftmost screen.
        int index = 0;
        for (Rectangle r : fitting) {
            columns[index++] = r.width;
        }

        return new Grid(rows, columns);
    }

    public static GridLayoutManager wrapInLayout(Grid grid) {
        // Wrap the grid in the single cell of a 1x1 grid.
        Grid local = new Grid(1, 1);
        local.setCell(0, 0, grid);
        return new GridLayoutManager(local);
    }

    /**
     * Swaps the nested grids and views of the monitors that hold view index1 and view index2,
     * leaving the other monitors in place. Nothing happens when both views sit on the same
     * monitor. The view chosen on the previously selected monitor is looked up again by its marker
     * in the swapped list.
     */
    public static void swapMonitorViews(ViewingArea area, int index1, int index2) {
        Grid monitorGrid = monitorGrid(area);
        List<SeriesView> seriesViews = seriesViews(area);
        // Each leaf of the monitor grid must own exactly one series view, because view indices and
        // leaf indices are used interchangeably below.
        checkState(seriesViews.size() == monitorGrid.leafCount(), "The viewing area series view count does not match its grid element count");

        Grid flatGrid = flatGrid(area);
        // The mapping uses the flat shape of the current grid and the panel's aspect rectangle, so
        // monitor numbers refer to cells of the current layout.
        Map<Integer, List<Integer>> viewMonitorMapping = mapViewsToMonitors(aspectRectangle(area.getPanel()), monitorGrid, flatGrid);
        int monitorIndex1 = monitorForView(viewMonitorMapping, index1);
        int monitorIndex2 = monitorForView(viewMonitorMapping, index2);
        if (monitorIndex1 == monitorIndex2) {
            return;
        }

        // Starts from the flat shape and puts each monitor's nested grid into the other monitor's
        // cell, so cell shapes travel with their views.
        Grid swapped = flatGrid.copy();
        GridUtils.setCell(swapped, monitorIndex1, GridUtils.getCell(monitorGrid, monitorIndex2));
        GridUtils.setCell(swapped, monitorIndex2, GridUtils.getCell(monitorGrid, monitorIndex1));
        int selectedView = selectedIndex(area);
        int selectedMonitor = monitorForView(viewMonitorMapping, selectedView);
        // Chosen before the markers are rebuilt so that its marker can be found again in the new
        // order; it is -1 when the selected monitor has no views.
        int viewToSelect = findNearestView(seriesViews, viewMonitorMapping, selectedMonitor, selectedView);
        List<Marker> definition = buildSwappedStates(area, swapped, viewMonitorMapping, viewToSelect, monitorIndex1, monitorIndex2);

        // Falls back to the first leaf of the selected monitor's cell in the swapped grid when the
        // marker is not found.
        int selectedIndex = findRestoreIndex(swapped, definition, selectedMonitor, viewToSelect != -1 ? area.getMarker(viewToSelect) : null);

        applyStatesAt(area, swapped, definition, selectedIndex);
    }

    /**
     * Walks the monitor cells row by row and fills each swapped cell with the other monitor's
     * views, so the marker order matches the leaf order of the swapped grid. Example: swapping
     * monitors 0 and 2 of three cells makes cell 0 take monitor 2's views, cell 1 keep its own,
     * and cell 2 take monitor 0's.
     */
    private static List<Marker> buildSwappedStates(ViewingArea area, Grid swapped, Map<Integer, List<Integer>> viewMonitorMapping, int viewToSelect, int monitorIndex1, int monitorIndex2) {
        List<Marker> swappedDefinition = newArrayList();

        int rows = swapped.getSize().getRows();
        int columns = swapped.getSize().getColumns();

        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                // Row-major cell number, the same numbering the view mapping uses as monitor keys.
                int index = row * columns + column;
                if (index == monitorIndex1) {
                    index = monitorIndex2;
                } else if (index == monitorIndex2) {
                    index = monitorIndex1;
                }

                addCellStates(area, swapped, viewMonitorMapping, viewToSelect, swappedDefinition, row, column, index);
            }
        }
        return swappedDefinition;
    }

    /**
     * @param rectangles rectangles that will be extended
     * @param bounds     rectangle to use as ideal to check for extent, extends to intersection
     * @param slop       minimum overlap ratio with the ideal
     */
    @SuppressWarnings("checkstyle:InnerAssignment")
    static List<Rectangle> extendEdgeRectangles(List<Rectangle> rectangles, Rectangle bounds, double slop) {
        // Stage 1 - Create a list of intersections that overlap the ideal rectangle enough.
        List<Rectangle> fitting = intersectAll(rectangles, bounds, slop);

        // Stage 1a - return the empty list if there are no fits
        if (fitting.isEmpty()) {
            return fitting;
        }

        // Stage 2 - Find the leftmost and the rightmost rectangles
        Rectangle leftMost = fitting.get(0);
        // The leftmost is the rectangle with the smallest x and the rightmost the one with the
        // largest right edge. On ties the earlier one in the list is kept, and both may be the
        // same rectangle, in which case it is grown on both sides.
        Rectangle rightMost = fitting.get(0);
        for (Rectangle rectangle : fitting) {
            if (leftMost.x > rectangle.x) {
                leftMost = rectangle;
            }

            if (rightEdge(rightMost) < rightEdge(rectangle)) {
                rightMost = rectangle;
            }
        }

        // Stage 3 - Grow the left most rectangle to the left edge if it doesnt reach as far as the left edge
        if (leftMost.x > bounds.x) {
            // Intersections lie inside bounds, so x is at least bounds.x here. The width grows by
            // the gap before x moves, keeping the right edge fixed. Example: bounds at x 0 and an
            // intersection at x 100 with width 1820 become x 0 with width 1920.
            leftMost.width += leftMost.x - bounds.x;
            leftMost.x = bounds.x;
        }

        // Stage 4 - Grow the right most rectangle to the right edge if it doesnt reach as far as the right edge
        if (rightEdge(rightMost) < rightEdge(bounds)) {
            // Only the width changes, so the left edge stays put. Example: a bounds right edge of
            // 3840 and a rightmost edge of 3700 add 140 to the width.
            rightMost.width += rightEdge(bounds) - rightEdge(rightMost);
        }

        // The rectangles grown here are the intersection objects created by intersectAll, not the
        // caller's input rectangles.
        return fitting;
    }

    /**
     * Exclusive right edge: x plus width.
     */
    private static int rightEdge(Rectangle rightMost) {
        return rightMost.x + rightMost.width;
    }

    /**
     * Finds the intersections between the ideal and the rectangles that overlap it by at least the slop ratio.
     *
     * @param rectangles rectangles to check
     * @param ideal      ideal to intersect with
     * @param slop       minimum overlap ratio with the ideal
     * @return List of intersection rectangles
     */
    static List<Rectangle> intersectAll(List<Rectangle> rectangles, Rectangle ideal, double slop) {
        // Keeps the input order; rectangles that overlap too little or not at all are dropped.
        List<Rectangle> fitting = newArrayList();
        for (Rectangle rectangle : rectangles) {
            Rectangle intersect = intersectIfFits(rectangle, ideal, slop);
            if (intersect != null) {
                fitting.add(intersect);
            }
        }
        return fitting;
    }

    /**
     * Applies the states and then selects the first view.
     */
    private static void applyStates(ViewingArea area, Grid grid, List<Marker> states) {
        applyStatesAt(area, grid, states, 0);
    }

    /**
     * Selection comes after the views are restored, so the index refers to the new view list.
     */
    private static void applyStatesAt(ViewingArea area, Grid grid, List<Marker> states, int index) {
        applyViewStates(area, grid, states);
        area.selectView(index);
    }

    /**
     * The view must belong to an area, or checkNotNull throws. checkState fails if restoring the
     * states removed this view object from the area's list.
     */
    public static void applyStatesForView(SeriesView view, Grid grid, List<Marker> states) {
        ViewingArea viewingArea = checkNotNull(view.getViewingArea());
        applyViewStates(viewingArea, grid, states);
        // select the view at its index after the states were applied
        int index = seriesViews(viewingArea).indexOf(view);

        checkState(index >= 0);

        viewingArea.selectView(index);
    }

    /**
     * Does nothing without a selected view, because applyGridAndRefresh maps the selected index to
     * a monitor and monitorForView throws for -1. Otherwise the given grid replaces the selected
     * view's monitor cell in the effective grid.
     */
    static void restoreGrid(ViewingArea area, Grid grid) {
        if (area.getSelectedSeriesView() == null) {
            return;
        }

        Grid newGrid = effectiveGrid(area);
        applyGrid(area, grid, newGrid, false);
    }

    /**
     * Returns the flat shape of the current monitor grid when it has the same size as the grid of
     * the panel's screens. When the sizes differ and the area sits in a ViewingFrame, the screen
     * grid is dispatched through the layout's grid strategy and returned. In any other frame the
     * flat shape is returned.
     */
    public static Grid effectiveGrid(ViewingArea area) {
        Grid displayedGrid = gridForComponent(area.getPanel());
        Grid newGrid = flatGrid(area);
        if (!gridsDiffer(newGrid, displayedGrid)) {
            return newGrid;
        }

        if (area.getFrame() instanceof ViewingFrame) {
            ViewerLayoutManager layoutManager = ((ViewingFrame) area.getFrame()).getViewerLayout();
            // The strategies' grid update applies the grid to the area and refreshes it.
            layoutManager.getGridStrategy().dispatchUpdateGrid(displayedGrid);
            return displayedGrid;
        }
        return newGrid;
    }

    /**
     * Compares sizes only; grids with the same row and column counts but other fractions or cells
     * count as equal.
     */
    static boolean gridsDiffer(Grid g1, Grid g2) {
        return !g1.getSize().equals(g2.getSize());
    }

    /**
     * Replaces the nested grid of one monitor and the markers of its views, keeping every other
     * monitor's markers. Example: with monitors of 2 and 4 leaves, restoring monitor 1 with a
     * 3-leaf grid keeps markers 0 and 1, adds the 3 new ones and ends with 5 markers.
     */
    static void restoreMonitorGrid(ViewingArea area, int monitorLocation, Grid monitorLayouts, List<Marker> newStates) {
        // One new marker is required per leaf of the incoming monitor grid.
        checkState(monitorLayouts.leafCount() == newStates.size(),
            "The GridLocationRestoreStates count[" + newStates.size() + "] does not match the monitor grid cell count[" + monitorLayouts.leafCount());

        Grid monitorGrid = monitorGrid(area);
        // Leaf count and offset are read before the cell is replaced, so they describe the views
        // being dropped.
        int leafCount = GridUtils.leafCountAtIndex(monitorGrid, monitorLocation);
        int offset = cellOffset(monitorGrid, monitorLocation);

        List<Marker> newOp = replaceRange(area, seriesViews(area), leafCount, offset, newStates);

        // The cell is set on the grid returned by monitorGrid, and that grid is applied with the
        // first view selected.
        GridUtils.setCell(monitorGrid, monitorLocation, monitorLayouts);
        applyStates(area, monitorGrid, newOp);
    }

    /**
     * @param grids of each monitor grid
     * @param states of the views on each monitor
     */
    static void restoreMonitorGrids(Grid monitorGridData, ViewingArea area, List<Grid> grids, List<List<Marker>> states) {
        // Each leaf of monitorGridData stands for one monitor, so there must be one grid per leaf.
        checkArgument(monitorGridData.leafCount() == grids.size(), "The monitor grid setup is inconsistent");
        Grid newMonitorGrid = monitorGridData.copy();
        List<Marker> newMonitorStates = newArrayList();
        for (int i = 0; i < grids.size(); i++) {
            Log.trace("Restore layout state on monitor(" + i + ") grid[" + grids.get(i) + " cellCount=" + grids.get(i).leafCount() + "]");
            // States are appended in monitor order. applyViewStates only checks that their total
            // equals the new grid's leaf count.
            newMonitorStates.addAll(states.get(i));
            GridUtils.setCell(newMonitorGrid, i, grids.get(i));
        }

        applyStates(area, newMonitorGrid, newMonitorStates);
    }

    /**
     * Splices new states into the area's markers: markers before offset, then states, then markers
     * after the replaced leafCount views. The result grows or shrinks by states.size() minus
     * leafCount.
     */
    private static List<Marker> replaceRange(ViewingArea area, List<SeriesView> oldList, int leafCount, int offset, List<Marker> states) {
        List<Marker> newStates = newArrayList();
        for (int i = 0; i < offset; i++) {
            newStates.add(area.getMarker(i));
        }

        newStates.addAll(states);

        int size = oldList.size();
        for (int i = offset + leafCount; i < size; i++) {
            newStates.add(area.getMarker(i));
        }

        return newStates;
    }

    /**
     * For a 1x1 target, the area's current monitor grid is passed as the replacement for the
     * selected view's monitor cell. For any other grid no cell is replaced. A selected view is
     * needed, because monitorForView throws for index -1.
     */
    public static void setGrid(ViewingArea area, Grid grid) {
        Grid cachedMonitorGrid = null;
        if (isSingleCell(grid)) {
            cachedMonitorGrid = monitorGrid(area);
        }

        applyGrid(area, cachedMonitorGrid, grid, false);
    }

    /**
     * Passes the currently selected index, so the override goes to the monitor holding the
     * selection.
     */
    private static void applyGrid(ViewingArea area, Grid cachedMonitorGrid, Grid grid, boolean filterEmpty) {
        applyGridAndRefresh(area, cachedMonitorGrid, grid, selectedIndex(area), filterEmpty);
    }

    /**
     * Re-lays the area onto gridLocationGridLayout and returns the monitor that selectedIndex maps
     * to, whose cell singleMonitorGrid replaces when given. Views are mapped to monitors, empty
     * views are optionally left out, and the grid is rebuilt. Markers are built in leaf order, and
     * selection returns to the same marker or to the first cell of its old monitor.
     */
    static int applyGridAndRefresh(ViewingArea area, Grid singleMonitorGrid, Grid gridLocationGridLayout, int selectedIndex, boolean filterEmpty) {
        Grid monitorGrid = monitorGrid(area);
        List<SeriesView> seriesViews = seriesViews(area);
        checkState(seriesViews.size() == monitorGrid.leafCount(), "The viewing area series view count does not match its grid element count");

        // The current selection; selectedIndex only picks the monitor whose cell is overridden.
        int selectedView = selectedIndex(area);
        Rectangle ideal = aspectRectangle(area.getPanel());
        Map<Integer, List<Integer>> viewMonitorMapping = mapViewsToMonitors(ideal, monitorGrid, gridLocationGridLayout);
        int selectedMonitor = monitorForView(viewMonitorMapping, selectedView);
        // Both lookups use the unfiltered mapping, so a selected view that shows no image still
        // resolves to its monitor.
        int updatedMonitor = monitorForView(viewMonitorMapping, selectedIndex);
        if (filterEmpty) {
            // Filtered-out views get no marker in the new layout; a monitor left with no views is
            // filled with empty markers by addCellStates.
            viewMonitorMapping = filterVisibleViews(seriesViews, viewMonitorMapping);
        }

        Grid newMonitorGrid = buildGridWithOverride(monitorGrid, gridLocationGridLayout, viewMonitorMapping, updatedMonitor, singleMonitorGrid, ideal);
        int viewToSelect = findNearestView(seriesViews, viewMonitorMapping, selectedMonitor, selectedView);

        // Taken from the old view list before restoring, so findRestoreIndex can locate the same
        // marker in the new list.
        Marker selectedState = viewToSelect != -1 ? area.getMarker(viewToSelect) : null;
        List<Marker> states = buildViewStatesFor(area, newMonitorGrid, viewMonitorMapping, viewToSelect);

        int selectedIndex2 = findRestoreIndex(newMonitorGrid, states, selectedMonitor, selectedState);
        applyStatesAt(area, newMonitorGrid, states, selectedIndex2);

        return updatedMonitor;
    }

    /**
     * Returns a new list, so callers can reorder or edit it without touching the area's own
     * collection.
     */
    public static List<SeriesView> seriesViews(ViewingArea area) {
        return newArrayList(area.getSeriesViews());
    }

    /**
     * Returns -1 for a null view, for a view on no area, or for one missing from its area's list.
     */
    public static int indexInArea(SeriesView view) {
        if (view == null) {
            return -1;
        }

        ViewingArea displayArea = view.getViewingArea();
        if (displayArea == null) {
            return -1;
        }

        return seriesViews(displayArea).indexOf(view);
    }

    public static int selectedIndex(ViewingArea area) {
        return indexInArea(area.getSelectedSeriesView());
    }

    /**
     * Returns the position of the first non-null marker equal to selectedState. Otherwise it
     * returns the first leaf of monitor selectedIndex, a monitor number rather than a view index.
     * The states must have one entry per leaf.
     */
    private static int findRestoreIndex(Grid monitorGrid, List<Marker> states, int selectedIndex, Marker selectedState) {
        int gridElementCount = monitorGrid.leafCount();
        checkState(gridElementCount == states.size(), "The grid element count[" + gridElementCount + "] does not match the GridLocationRestoreState list count[" + states.size() + "]");

        int index = 0;
        for (Marker definition : states) {
            if (definition != null) {
                if (definition.equals(selectedState)) {
                    return index;
                }
            }
            index++;
        }
        return cellOffset(monitorGrid, selectedIndex);
    }

    /**
     * Describes only the aspect ratio: the height is fixed at 10000 and the width is scaled to
     * match. Example: a 1600x900 panel gives 17778x10000.
     */
    public static Rectangle aspectRectangle(Component container) {
        double ratio = (double) container.getWidth() / container.getHeight();
        return new Rectangle((int) Math.round(10000 * ratio), 10000);
    }

    @SuppressWarnings("checkstyle:InnerAssignment")
    public static int cellOffset(Grid monitorGrid, int monitorLocation) {
        GridSize size = monitorGrid.getSize();
        int rows = size.getRows();
        int columns = size.getColumns();

        int offset = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (i * columns + j == monitorLocation) {
                    return offset;
                }

                offset += GridUtils.leafCountAt(monitorGrid, i, j);
            }
        }

        throw new IndexOutOfBoundsException("The monitor index [" + monitorLocation + "] does not exist on this grid of size [" + size + "]");
    }

    /**
     * Builds a new map with the same monitor keys, keeping only views whose dataset is not empty.
     * Monitors whose views all lack images keep an empty list rather than disappearing, so later
     * get calls return non-null.
     */
    private static Map<Integer, List<Integer>> filterVisibleViews(List<SeriesView> seriesViews, Map<Integer, List<Integer>> viewMonitorMapping) {
        Map<Integer, List<Integer>> filteredMonitorList = newHashMap();
        for (Integer monitor : viewMonitorMapping.keySet()) {
            List<Integer> views = viewMonitorMapping.get(monitor);
            List<Integer> filteredList = newArrayList();
            for (Integer index : views) {
                ImageDataset dataset = seriesViews.get(index).getLayoutModel().getSliceDisplay().getDataset();
                if (!isEmptyDataset(dataset)) {
                    filteredList.add(index);
                }
            }
            filteredMonitorList.put(monitor, filteredList);
        }
        return filteredMonitorList;
    }

    /**
     * Null, empty and computed datasets all count as empty, both for filtering and for choosing a
     * view to select.
     */
    public static boolean isEmptyDataset(ImageDataset dataset) {
        return dataset == null || dataset.isEmpty2() || dataset.isComputed();
    }

    /**
     *
     * @param seriesViews list of all series views on the viewing area
     * @param viewMonitorMapping mapping between a monitor and view indices in seriesViews
     * @param monitor the monitor from which to find the nearest available view
     * @param selectedView index of the selected view in seriesViews
     * @return the index in seriesViews of the nearest view, or -1 if the monitor exists but has no views
     */
    private static int findNearestView(List<SeriesView> seriesViews, Map<Integer, List<Integer>> viewMonitorMapping, int monitor, int selectedView) {
        // The mapping must hold this monitor; mapViewsToMonitors gives every monitor of its flat
        // grid at least an empty list.
        List<Integer> viewsOnMonitor = viewMonitorMapping.get(monitor);
        if (viewsOnMonitor.isEmpty()) {
            return -1;
        }

        // Prefers the selected view when it shows an image. Otherwise the first view in the list
        // is taken, and each later view that has an index below the selected one and shows an
        // image replaces it. Example: views [4, 5, 6] with 6 selected but empty and 5 showing an
        // image yield 5. Views [4, 5] with view 1 selected elsewhere yield 4, whatever it shows.
        int closestView = -1;
        for (int i : viewsOnMonitor) {
            ImageDataset dataset = seriesViews.get(i).getLayoutModel().getSliceDisplay().getDataset();
            boolean containsDataset = !isEmptyDataset(dataset);
            if (i == selectedView) {
                // Only choose the selected view if it has an image
                if (containsDataset) {
                    return selectedView;
                }

                // Continue to search for a view with an image.
            }

            // The -1 test seeds the result with the first view; the index test lets only views
            // before the selection that show an image take over.
            if (closestView == -1 || i < selectedView && containsDataset) {
                closestView = i;
            }
        }

        return closestView;
    }

    /**
     * Find the new monitor mapped to the index post layout change.
     *
     * @return the monitor index
     */
    public static int viewIndexFor(Component component, Grid monitorGrid, Grid gridLocationGridLayout, int index) {
        // The result is the monitor number that holds view index under the given layout, mapped at
        // the component's aspect ratio. An index found on no monitor throws IllegalStateException.
        checkArgument(index >= 0);
        Rectangle ideal = aspectRectangle(component);
        Map<Integer, List<Integer>> gridMapping = mapViewsToMonitors(ideal, monitorGrid, gridLocationGridLayout);
        return monitorForView(gridMapping, index);
    }

    /**
     * Gives the monitor number of the view in the area's current flat grid; the view must be on an
     * area.
     */
    public static int viewIndexOf(SeriesView view) {
        checkState(indexInArea(view) >= 0);
        ViewingArea area = view.getViewingArea();
        return viewIndexFor(area.getPanel(), monitorGrid(area), flatGrid(area), indexInArea(view));
    }

    /**
     * Maps against the grid of the panel's screens instead of the area's own shape. A view not on
     * the area gives index -1 and fails checkArgument in viewIndexFor.
     */
    public static int gridIndexOfView(ViewingArea viewingArea, SeriesView view) {
        return viewIndexFor(viewingArea.getPanel(), monitorGrid(viewingArea), gridForComponent(viewingArea.getPanel()), indexInArea(view));
    }

    /**
     * @param view on the viewing area
     * @return the index the view is mapped to by the mapViewsToMonitors
     */
    public static int currentIndexOf(SeriesView view) {
        // Same lookup as gridIndexOfView, using the view's own area and checking first that the
        // view is on it.
        int viewIndex = indexInArea(view);
        checkState(viewIndex >= 0);

        ViewingArea viewingArea = view.getViewingArea();
        return viewIndexFor(viewingArea.getPanel(), monitorGrid(viewingArea), gridForComponent(viewingArea.getPanel()), viewIndex);
    }

    /**
     * @return an integer representing the monitor index
     */
    static int monitorForView(Map<Integer, List<Integer>> viewMonitorMapping, int viewIndex) {
        // Scans every monitor's list; a view found in no list, such as index -1, ends in
        // IllegalStateException.
        for (Integer monitor : viewMonitorMapping.keySet()) {
            List<Integer> views = viewMonitorMapping.get(monitor);
            if (views.contains(viewIndex)) {
                return monitor;
            }
        }

        throw new IllegalStateException("The monitorViewIndexMap should have a series view index that match the viewing area series view index[" + viewIndex + "]");
    }

    /**
     * Builds the new monitor grid, then puts replacementGrid, when one is given, into the cell of
     * selectedMonitor.
     */
    static Grid buildGridWithOverride(Grid monitorGrid, Grid flatGrid, Map<Integer, List<Integer>> seriesViews, int selectedMonitor, Grid replacementGrid, Rectangle bounds) {
        Grid newGrid = buildGrid(monitorGrid, flatGrid, seriesViews, bounds);
        if (replacementGrid != null) {
            GridUtils.setCell(newGrid, selectedMonitor, replacementGrid);
        }

        return newGrid;
    }

    /**
     * Same-size grids keep a copy of the area grid with its nested monitor grids. A size change
     * rebuilds the nested grids, either from the area's single grid or from the view counts.
     */
    static Grid buildGrid(Grid areaGrid, Grid reconciledGrid, Map<Integer, List<Integer>> seriesViews, Rectangle bounds) {
        if (reconciledGrid.getSize().equals(areaGrid.getSize())) {
            return areaGrid.copy();
        }
        return buildGridFromSource(seriesViews, bounds, reconciledGrid, areaGrid);
    }

    /**
     * Copies gridApplied and fills each cell with a new grid whose shape LayoutGridUtils picks for
     * that cell's view count and pixel size. Example: bounds of 17778x10000 split 0.5/0.5 in width
     * and whole in height, with 3 views on monitor 0, ask for the best shape of 3 views in
     * 8889x10000.
     */
    static Grid buildSizedGrid(Map<Integer, List<Integer>> monitorViewMap, Rectangle bounds, Grid gridApplied) {
        Grid distributionGrid = gridApplied.copy();
        double[] columnDistributions = distributionGrid.getRowFractions();
        double[] rowDistributions = distributionGrid.getColumnFractions();

        GridSize size = distributionGrid.getSize();

        // The size counts the row fractions, which split the width, as rows, so the screen's rows
        // and columns are taken crosswise; setCell(row, column) below takes them in that order.
        int rows = size.getColumns();
        int columns = size.getRows();

        // Give each cell the grid shape that best fits its view count and its share of the bounds.
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                List<Integer> viewList = monitorViewMap.get(row * columns + column);
                // A monitor without views still gets a 1x1 grid, so it keeps one empty cell.
                int viewCount = viewList.isEmpty() ? 1 : viewList.size();

                Dimension dimensions = new Dimension((int) Math.round(bounds.width * columnDistributions[column]), (int) Math.round(bounds.height * rowDistributions[row]));

                GridSize bestGrid = LayoutGridUtils.computeBestGridShape(viewCount, dimensions);
                distributionGrid.setCell(row, column, new Grid(bestGrid));
            }
        }

        return distributionGrid;
    }

    /**
     *
     * @param monitorViewMap map of each monitor grid cell to its view indices
     * @param bounds ideal area
     * @param reconciledGrid the grid intended to be used
     * @param areaGrid the current grid of the viewing area, may and not match.
     * @return A copy of the reconciled grid whose cells share the rows and columns of the single area grid.
     */
    static Grid buildGridFromSource(Map<Integer, List<Integer>> monitorViewMap, Rectangle bounds, Grid reconciledGrid, Grid areaGrid) {
        // Only an area grid that is 1x1 with a uniform child can lend its shape; anything else
        // falls back to sizing by view counts.
        Grid singleGrid = singleCellChild(areaGrid);
        if (singleGrid == null) {
            return SeriesListHelper.buildSizedGrid(monitorViewMap, bounds, reconciledGrid);
        }

        Grid copy = reconciledGrid.copy();
        int rows = copy.getSize().getRows();
        int columns = copy.getSize().getColumns();
        GridSize areaSize = singleGrid.getSize();
        // Splits the child's rows and columns evenly over the new cells, giving leftovers to the
        // first cells. Example: a child with 5 rows over 2 cells gives base 2 and remainder 1, so
        // rowLayout is [3, 2]. With fewer rows than cells, the base is raised to 1 and the
        // remainder turns negative. distributeSize adds nothing for a negative remainder, so each
        // cell gets 1.
        int baseRows = areaSize.getRows() / rows;
        int baseColumns = areaSize.getColumns() / columns;
        if (baseRows <= 0) {
            baseRows = 1;
        }
        if (baseColumns <= 0) {
            baseColumns = 1;
        }
        int rowsRemaining = areaSize.getRows() - baseRows * rows;
        int columnsRemaining = areaSize.getColumns() - baseColumns * columns;

        int[] rowLayout = distributeSize(rows, rowsRemaining, baseRows);
        int[] columnLayout = distributeSize(columns, columnsRemaining, baseColumns);

        // The rows here count the row fractions, which split the width, so each monitor's cell is
        // set as (column, row) and its grid, built rows first, gets columnLayout as its rows.
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                copy.setCell(column, row, new Grid(columnLayout[column], rowLayout[row]));
            }
        }
        return copy;
    }

    /**
     * Returns gridSize entries of baseItems, adding one to each of the first sizeLoss entries.
     * Example: gridSize 3, sizeLoss 2 and base 1 give [2, 2, 1]. A sizeLoss at or below zero
     * leaves every entry at base, and a sizeLoss of gridSize or more is rejected.
     */
    private static int[] distributeSize(int gridSize, int sizeLoss, int baseItems) {
        if (sizeLoss >= gridSize) {
            throw new IllegalArgumentException("You can now have more size lost than your gridsize.");
        }

        // the rows and columns needed to distribute evenly
        int[] rows = new int[gridSize];
        Arrays.fill(rows, baseItems);

        // the rows and columns from the previous area that need to be added as equaly as possible to our new areas.
        for (int i = 0; i < gridSize; i++) {
            if (sizeLoss > 0) {
                sizeLoss--;
                rows[i]++;
            } else {
                // the remainder has been distributed
                return rows;
            }
        }
        throw new IllegalStateException("sizeLoss >= gridSize ");
    }

    /**
     * Uniform means that all column fractions are equal and all row fractions are equal, each
     * within 0.001.
     */
    public static boolean isUniform(Grid grid) {
        return allEqual(grid.getColumnFractions()) && allEqual(grid.getRowFractions());
    }

    static boolean allEqual(double[] items) {
        // Null, empty and single-entry arrays count as uniform.
        if (items == null || items.length <= 1) {
            return true;
        }

        double firstValue = items[0];
        for (int i = 1; i < items.length; i++) {
            // Every entry is compared with the first one, not with its neighbour.
            if (Math.abs(firstValue - items[i]) > .001) {
                return false;
            }
        }

        return true;
    }

    static boolean isSingleCell(Grid grid) {
        return grid.getSize().equals(new GridSize(1, 1));
    }

    /**
     * Returns the nested grid of a 1x1 grid when it is uniform, treating a missing child as a
     * fresh 1x1 grid. A parent of any other size, or a non-uniform child, gives null.
     */
    static Grid singleCellChild(Grid parent) {
        if (!isSingleCell(parent)) {
            return null;
        }

        Grid child = GridUtils.getCell(parent, 0);
        if (child == null) {
            child = new Grid(1, 1);
        }

        return isUniform(child) ? child : null;
    }

    /**
     * Returns one grid equivalent to a run of identical uniform cells. It returns null when cell
     * (0, 0) is missing or not uniform, or when any later cell differs from it. The result takes
     * the child's columnCount as its first argument and rowCount times the child's rowCount as its
     * second. Example: 3 cells whose child has rowCount 2 and columnCount 4 give Grid(4, 6).
     */
    public static Grid mergeUniformColumns(Grid grid) {
        Grid firstNestedGrid = grid.getCell(0, 0);

        if (firstNestedGrid == null || !SeriesListHelper.isUniform(firstNestedGrid)) {
            return null;
        }

        for (int x = 1; x < grid.rowCount(); x++) {
            Grid cell = grid.getCell(0, x);

            boolean equals = firstNestedGrid.equals(cell);
            if (!equals) {
                return null;
            }
        }

        return new Grid(firstNestedGrid.columnCount(), grid.rowCount() * firstNestedGrid.rowCount());
    }

    /**
     * Builds markers with no preferred view; -1 matches no view index, so each cell shows the
     * first views mapped to it.
     */
    public static List<Marker> buildViewStates(ViewingArea area, Grid newLayout, Map<Integer, List<Integer>> viewPerMonitor) {
        return buildViewStatesFor(area, newLayout, viewPerMonitor, -1);
    }

    private static List<Marker> buildViewStatesFor(ViewingArea area, Grid newLayout, Map<Integer, List<Integer>> viewPerMonitor, int selectedIndex) {
        List<Marker> newDefinition = newArrayList();
        int rows = newLayout.getSize().getRows();
        int columns = newLayout.getSize().getColumns();
        // Each cell adds as many markers as leafCountAt reports for it, in row-major monitor
        // order.
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                addCellStates(area, newLayout, viewPerMonitor, selectedIndex, newDefinition, row, column, row * columns + column);
            }
        }
        return newDefinition;
    }

    /**
     * Adds cellCount markers for one monitor cell from the views mapped to monitorId, padding with
     * empty markers and dropping views that do not fit. When selectedIndex sits beyond the cells,
     * the window shifts so it lands in the last cell. Example: 2 cells, views [3, 4, 5, 6] and 6
     * selected give list index 3 and cellLocation 2, so the markers are for views 5 and 6.
     */
    private static void addCellStates(ViewingArea area, Grid newLayout, Map<Integer, List<Integer>> viewPerMonitor, int selectedIndex, List<Marker> newDefinition, int row, int column, int monitorId) {
        int cellCount = GridUtils.leafCountAt(newLayout, row, column);
        List<Integer> mappedViews = viewPerMonitor.get(monitorId);
        int cellLocation = 0;

        if (mappedViews.contains(selectedIndex)) {
            // index in the new binding list
            int index = mappedViews.indexOf(selectedIndex);
            if (index >= cellCount) {
                cellLocation = index - cellCount + 1;
            }
        }

        for (int i = 0; i < cellCount; i++) {
            int viewIndex = -1;
            // Cells past the end of the mapped views get an empty marker.
            if (i + cellLocation < mappedViews.size()) {
                viewIndex = mappedViews.get(i + cellLocation);
            }

            if (viewIndex == -1) {
                newDefinition.add(createEmptyView(area));
            } else {
                newDefinition.add(area.getMarker(viewIndex));
            }
        }
    }

    /**
     * Computes the layout description for the modality of this dataset.
     */
    private static SeriesViewDescription createLayoutState(ImageDataset dataset, ViewerSession session) {
        // Empty datasets use Modality.UNKNOWN, so no series is read from them.
        Modality modality = isEmptyDataset(dataset) ? Modality.UNKNOWN : dataset.getSeries().getModality();
        return AbstractLayoutController.getModalityLayout(session.getPreferences(), modality);
    }

    /**
     * An empty marker carries the empty dataset and the empty-modality layout, forced to a 1x1
     * grid.
     */
    public static Marker createEmptyView(ViewingArea area) {
        SeriesViewDescription layoutDefinition =
            createLayoutState(DatasetDefaults.getEmptyDataset(), area.getFrame().getSession());
        layoutDefinition.setGridSize(1, 1);
        return area.createRestoreState(DatasetDefaults.getEmptyDataset(), layoutDefinition);
    }

    /**
     * Only a ViewingFrame supplies an order; any other frame gives null, which findDataset treats
     * as matching every study.
     */
    private static OrderId orderIdOf(ViewingArea area) {
        return area.getFrame() instanceof ViewingFrame ? ((ViewingFrame) area.getFrame()).getViewerLayout().getCurrentOrderId() : null;
    }

    /**
     * Returns a copy of the ids without the series keys of the given views. List.remove drops one
     * matching id per view, so further duplicates of an id stay.
     */
    public static List<DatasetId> removeViewed(List<DatasetId> datasetIds, List<SeriesView> oldDefinition) {
        List<DatasetId> remaining = newArrayList(datasetIds);
        for (SeriesView view : oldDefinition) {
            remaining.remove(view.getDataset().createSeriesKey());
        }
        return remaining;
    }

    /**
     * Loads all series in the session's dataset store, filtered by SeriesGroupingManager with the
     * flag true.
     */
    private static List<DataSet> loadDatasets(ViewingArea area) {
        return SeriesGroupingManager.filterSeries(area.getFrame().getSession().getDatasetStore().getAllSeries(), true);
    }

    /**
     * Returns the frame for the id's image number from the first dataset that has the same series
     * UID and, when an order is given, the same accession number. Otherwise it returns the empty
     * dataset, which populateRange compares by identity.
     */
    private static ImageDataset findDataset(List<DataSet> datasets, OrderId orderId, DatasetId datasetId) {
        for (DataSet set : datasets) {
            if (datasetId.getSeriesUid().equals(set.getSeriesInstanceUid()) &&
                (orderId == null || set.getStudy().getAccessionNumber().equals(orderId.getAccessionNumber()))) {
                return set.getFrame(datasetId.getImageNumber());
            }
        }
        return DatasetDefaults.getEmptyDataset();
    }

    /**
     * Fills empty views on one monitor, from its first leaf up to its first leaf plus its leaf
     * count. A monitor cell without a nested grid counts as one view.
     */
    public static void removeMonitorViews(ViewingArea area, int monitorLocation) {
        Grid gridLayout = monitorGrid(area);
        Grid gridLocationGridLayout = gridLayout.getCell(0, monitorLocation);
        int rowCount = gridLocationGridLayout == null ? 1 : gridLocationGridLayout.leafCount();
        int offset = cellOffset(gridLayout, monitorLocation);
        populateRange(area, offset, offset + rowCount);
    }

    /** Fill in missing views in the current series view definition. */
    public static void fillViews(ViewingArea area) {
        int rowCount = monitorGrid(area).leafCount();
        List<SeriesView> oldDefinition = seriesViews(area);
        checkState(oldDefinition.size() == rowCount);
        // Add series until we run out of series or views.
        populateRange(area, 0, rowCount);
    }

    /**
     * Puts stacked series that are not yet viewed into the empty views of [start, endExclusive),
     * in index order. Only views whose dataset is the empty dataset object are filled, and each
     * time the first remaining id is tried. An id with no matching dataset is not removed and is
     * tried again at the next empty view.
     */
    private static void populateRange(ViewingArea area, int start, int endExclusive) {
        List<SeriesView> oldDefinition = seriesViews(area);
        OrderId orderId = orderIdOf(area);
        List<DataSet> rawDatasets = loadDatasets(area);

        // Stacked series already shown anywhere in the area are skipped.
        List<DatasetId> remaining = SeriesListHelper.removeViewed(SeriesNavigator.getStackedSeries(area), oldDefinition);
        // Add series until we run out of series or views.
        for (int i = start; i < endExclusive; i++) {
            if (remaining.isEmpty()) {
                break;
            }

            if (oldDefinition.get(i).getDataset() == DatasetDefaults.getEmptyDataset()) {
                ImageDataset dataset = findDataset(rawDatasets, orderId, remaining.get(0));
                if (dataset != DatasetDefaults.getEmptyDataset()) {
                    // Replace the empty view with the found dataset.
                    remaining.remove(0);
                    // This casts the frame to ViewingFrame without a check, unlike orderIdOf.
                    SeriesViewDescription layoutDefinition = LayoutUtils.createLayoutOptions((ViewingFrame) area.getFrame(), i, dataset.getSeries().getModality(), dataset.getSeries().getNumberOfImages());
                    // Shows the found series on view i with a layout built for its modality and
                    // image count, marked as a system change.
                    area.setImage(i, dataset.createSeriesKey().getSeriesUid(), dataset.createSeriesKey().getImageNumber(), PersistentImageId.NOT_USED, layoutDefinition, ViewingGridElementContext.SYSTEM);
                }
            }
        }
    }

    /**
     * MonitorAssignmentVisitor records which view indices fall on each monitor of flatGrid while
     * the layout is traversed at the aspect size. Monitors that receive nothing get the shared
     * immutable empty list, so get returns non-null for every monitor from 0 to leafCount minus 1,
     * and these lists must not be modified.
     */
    public static Map<Integer, List<Integer>> mapViewsToMonitors(Rectangle aspect, Grid gridLayout, Grid flatGrid) {
        Map<Integer, List<Integer>> monitorViewMap = newHashMap();
        GridUtils.traverse(gridLayout, createCellLayout(flatGrid, aspect, monitorViewMap), aspect);

        int maxMonitor = flatGrid.leafCount();
        for (int monitor = 0; monitor < maxMonitor; monitor++) {
            if (monitorViewMap.get(monitor) == null) {
                monitorViewMap.put(monitor, Collections.EMPTY_LIST);
            }
        }
        return monitorViewMap;
    }

    private static CellRenderer createCellLayout(Grid flatGrid, Rectangle aspect, Map<Integer, List<Integer>> monitorViewMap) {
        return new MonitorAssignmentVisitor(flatGrid, aspect, monitorViewMap);
    }

    /**
     * Splits the view's monitor number into row and column by the flat grid's column count.
     * Example: 3 columns and monitor 4 give row 1, column 1.
     */
    static Pair rowColumnOf(SeriesView view) {
        Grid flatGrid = flatGrid(view.getViewingArea());
        int viewIndex = viewIndexOf(view);
        int row = viewIndex / flatGrid.getSize().getColumns();
        int column = viewIndex % flatGrid.getSize().getColumns();
        return Pair.newPair(row, column);
    }

    /**
     * returns the start and end location of a monitor from a given view.
     * The view needs to be added to an area to provide the spanned positioning
     */
    public static Pair cellSpanOf(SeriesView view) {
        // Uses the monitor that holds the view, not the view's own index.
        Grid monitorGrid = monitorGrid(view.getViewingArea());
        return cellSpan(monitorGrid, viewIndexOf(view));
    }

    /**
     * Returns the first and the last view index of the given monitor.
     */
    public static Pair cellSpan(Grid monitorGrid, int index) {
        // The offset is the monitor's first leaf index. With cells of 2, 4 and 1 leaves, monitor 1
        // spans views 2 to 5. A cell without a nested grid counts as one view.
        int selectedMonitor = cellOffset(monitorGrid, index);
        Grid indexCell = monitorGrid.getCell(0, index);
        int cellCount = indexCell == null ? 1 : indexCell.leafCount();
        return new Pair(selectedMonitor, selectedMonitor + cellCount - 1);
    }

    public static Grid monitorGrid(ViewingArea area) {
        // Fails with ClassCastException unless the panel uses a GridLayoutManager; the cells of
        // the base grid are read as monitors.
        GridLayoutManager layout = (GridLayoutManager) area.getPanel().getLayout();
        return layout.getBaseGrid();
    }

    /**
     * Uses DEFAULT_RATIO, so a screen must overlap at least half of the smaller width and half of
     * the smaller height.
     */
    public static Grid gridForComponent(Component component) {
        return gridForComponentRatio(component, DEFAULT_RATIO);
    }

    public static Grid gridForRectangle(Rectangle bounds) {
        return gridForRectangleRatio(bounds, DEFAULT_RATIO);
    }

    /**
     * Counts leaves of the area's own flat grid, while screenCellCount counts leaves of the grid
     * measured from the panel's screens.
     */
    public static int gridCellCount(ViewingArea area) {
        return flatGrid(area).leafCount();
    }

    public static int screenCellCount(ViewingArea area) {
        return gridForComponent(area.getPanel()).leafCount();
    }

    /**
     * Measures the component's screen bounds and builds the screen grid from them.
     */
    public static Grid gridForComponentRatio(Component component, double ratio) {
        return gridForRectangleRatio(LayoutGridUtils.getScreenBounds(component), ratio);
    }

    /**
     * Prefers a grid built from the screens that fit. Otherwise it uses the count of spanned
     * screens, and a count with zero rows or columns becomes 1x1, so a grid is returned in every
     * case.
     */
    private static Grid gridForRectangleRatio(Rectangle bounds, double ratio) {
        Grid grid = gridForScreenBounds(bounds, ratio);
        if (grid != null) {
            return grid;
        }

        GridSize gridSize = LayoutGridUtils.countSpannedScreens(bounds, LayoutGridUtils.screenInfo);
        if (gridSize.getColumns() == 0 || gridSize.getRows() == 0) {
            return new Grid(1, 1);
        }
        return new Grid(gridSize);
    }

    /**
     * Throws NullPointerException when the view's monitor cell has no nested grid.
     */
    public static Grid gridOfView(SeriesView view) {
        return checkNotNull( monitorGridCell(view.getViewingArea(), viewIndexOf(view)));
    }

    /**
     * Reads cell (0, monitor), the same addressing that cellSpan and removeMonitorViews use.
     */
    public static Grid monitorGridCell(ViewingArea viewingArea, int monitor) {
        Grid monitorGrid = monitorGrid(viewingArea);
        return monitorGrid.getCell(0, monitor);
    }

    /** @return a version of the monitor grid where all data has been removed leaving the shape. */
    public static Grid flatGrid(ViewingArea area) {
        return GridUtils.clearCells(monitorGrid(area));
    }

    /**
     * Unions the on-screen bounds of the views on one monitor and returns the screen grid for that
     * area. The first view's index is the sum of the leaf counts of earlier monitors, each of
     * which must have a nested grid.
     */
    static Grid gridOfMonitor(ViewingArea area, int monitor) {
        Grid gridNominal = monitorGrid(area);
        int leftViewIndex = 0;
        for (int i = 0; i < monitor; i++) {
            leftViewIndex += checkNotNull(GridUtils.getCell(gridNominal, i)).leafCount();
        }
        Grid spanningGrid = GridUtils.getCell(gridNominal, monitor);
        List<Integer> views = newArrayList();
        for (int i = leftViewIndex; i < leftViewIndex + spanningGrid.leafCount(); i++) {
            views.add(i);
        }

        List<SeriesView> seriesViews = seriesViews(area);
        // bounds starts as the first view's own new Rectangle, so add grows it in place without
        // touching the views.
        Rectangle bounds = null;
        for (Integer index: views) {
            Rectangle tmp = screenBoundsOf(seriesViews.get(index));
            if (bounds == null) {
                bounds = tmp;
            } else {
                bounds.add(tmp);
            }
        }

        return gridForRectangle(bounds);
    }

    /**
     * Converts the view's position from its parent's coordinates to screen coordinates; the view
     * must have a parent.
     */
    private static Rectangle screenBoundsOf(SeriesView view) {
        Component component = checkNotNull(view.getParent());
        Point location = new Point(view.getLocation());
        SwingUtilities.convertPointToScreen(location, component);
        return new Rectangle(location, view.getSize());
    }

    /**
     * Restores the markers on the area and then installs a new GridLayoutManager for the grid; the
     * marker count must equal the grid's leaf count.
     */
    private static void applyViewStates(ViewingArea area, Grid grid, List<Marker> definition) {
        int gridElementCount = grid.leafCount();
        checkState(gridElementCount == definition.size(), "The grid element count[" + gridElementCount + "] does not match the GridLocationRestoreState list count[" + definition.size() + "]");

        area.restoreElements(definition);
        area.setGridLayout(new GridLayoutManager(grid), true);
    }
}
