package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Layout.Grid;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Works out which series views of a viewing area a drop onto one series view fills: the part of
 * the target view under the drop point chooses the selection (the view itself, its row or column,
 * its monitor, or its monitor with the one before or after), see {@link SelectionRegion}.
 */
public class DragAndDropSeriesViewIndexCalculator {

    /**
     * What a drop selects, by the region of the target view it lands on.
     */
    public enum SelectionType {
        VIEWPORT,
        ROW,
        COLUMN,
        MONITOR_ROW,
        MONITOR_COLUMN,
        MONITOR,
        MONITOR_PLUS_PREVIOUS,
        MONITOR_PLUS_NEXT
    }

    private DragAndDropSeriesViewIndexCalculator() {
    }

    /**
     * The point is in the coordinates of the component whose bounds are given, so its position in
     * fractions of the bounds' width and height picks the selection type. The indexes are the
     * positions of the selected series views in the viewing area, in ascending order.
     */
    public static int[] calculateViewIndexes(SeriesView seriesView, Rectangle bounds, Point point) {
        ViewingArea area = seriesView.getViewingArea();
        int viewIndex = SeriesListHelper.indexInArea(seriesView);
        if (area == null || viewIndex < 0 || bounds.width <= 0 || bounds.height <= 0) {
            return new int[0];
        }
        Map<Integer, List<Integer>> monitors = SeriesListHelper.mapViewsToMonitors(
                SeriesListHelper.aspectRectangle(area.getPanel()), SeriesListHelper.monitorGrid(area),
                SeriesListHelper.flatGrid(area));
        int monitorCount = 0;
        for (List<Integer> views : monitors.values()) {
            if (!views.isEmpty()) {
                monitorCount++;
            }
        }
        Point2D.Double fraction = new Point2D.Double((double) point.x / bounds.width, (double) point.y / bounds.height);
        SelectionType type = SelectionRegion.findSelectionType(fraction, monitorCount > 1);
        if (type == null) {
            type = SelectionType.VIEWPORT;
        }
        int viewCount = SeriesListHelper.seriesViews(area).size();
        return toArray(select(type, viewIndex, viewCount, SeriesListHelper.monitorGrid(area), monitors));
    }

    static SortedSet<Integer> select(SelectionType type, int viewIndex, int viewCount, Grid layout,
            Map<Integer, List<Integer>> monitors) {
        int columns = Math.max(1, layout.columnCount());
        int monitor = monitorOf(monitors, viewIndex);
        List<Integer> monitorViews = monitor < 0 ? null : monitors.get(monitor);
        SortedSet<Integer> result = new TreeSet<Integer>();
        switch (type) {
            case ROW:
            case MONITOR_ROW:
                for (int i = 0; i < viewCount; i++) {
                    if (i / columns == viewIndex / columns) {
                        result.add(i);
                    }
                }
                break;
            case COLUMN:
            case MONITOR_COLUMN:
                for (int i = 0; i < viewCount; i++) {
                    if (i % columns == viewIndex % columns) {
                        result.add(i);
                    }
                }
                break;
            case MONITOR:
            case MONITOR_PLUS_PREVIOUS:
            case MONITOR_PLUS_NEXT:
                if (monitorViews != null) {
                    result.addAll(monitorViews);
                }
                int other = type == SelectionType.MONITOR_PLUS_PREVIOUS ? monitor - 1
                        : type == SelectionType.MONITOR_PLUS_NEXT ? monitor + 1 : -1;
                if (monitor >= 0 && monitors.get(other) != null) {
                    result.addAll(monitors.get(other));
                }
                break;
            default:
                result.add(viewIndex);
        }
        // The monitor forms of row and column keep to the target's monitor.
        if ((type == SelectionType.MONITOR_ROW || type == SelectionType.MONITOR_COLUMN) && monitorViews != null) {
            result.retainAll(monitorViews);
        }
        result.add(viewIndex);
        return result;
    }

    private static int monitorOf(Map<Integer, List<Integer>> monitors, int viewIndex) {
        for (Map.Entry<Integer, List<Integer>> entry : monitors.entrySet()) {
            if (entry.getValue().contains(viewIndex)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    private static int[] toArray(SortedSet<Integer> indexes) {
        int[] result = new int[indexes.size()];
        int i = 0;
        for (Integer index : indexes) {
            result[i++] = index;
        }
        return result;
    }
}
