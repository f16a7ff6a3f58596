/*
 * Maps a point to a drop selection type by testing it against fixed rectangles given as fractions
 * of width and height, so the point must use the same fractions. findSelectionType picks the
 * monitor-layout or row-layout set and returns the type of a region containing the point, or null.
 */
package Viewer.MouseHandler;

import Viewer.MouseHandler.DragAndDropSeriesViewIndexCalculator.SelectionType;

import com.google.common.collect.Sets;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

@SuppressWarnings("unchecked")
class SelectionRegion {

    private SelectionRegion(Rectangle2D.Double bounds, SelectionType selectionType) {
        this.bounds = bounds;
        this.selectionType = selectionType;
    }
    
    private SelectionType selectionTypeIfContains(Point2D.Double point) {        
        // Rectangle2D.contains includes the left and top edges but not the right and bottom ones,
        // so two regions sharing an edge never both match. In the row layout, a point with y equal
        // to 1.0 matches nothing.
        if (bounds.contains(point)) {
            return selectionType;
        } else {
            return null;
        }
    }
    
    public static SelectionType findSelectionType(Point2D.Double point, boolean isInMonitorLayout) {
        if (isInMonitorLayout) {
            return findSelectionTypeIn(point, SelectionRegion.monitorLayoutRegions);
        } else {
            return findSelectionTypeIn(point, SelectionRegion.rowLayoutRegions);
        }
    }
    
    private static SelectionType findSelectionTypeIn(Point2D.Double point, Collection regions) {
        // Find first region (if any) containing the given point
        for (SelectionRegion region : (Collection<SelectionRegion>)regions) {
            SelectionType selectionType = region.selectionTypeIfContains(point);
            if (selectionType != null) {
                return selectionType;
            }
        }
        return null;
    }
    
    final Rectangle2D.Double bounds;
    final SelectionType selectionType;
    
    // Region bounds are fractions (0..1) of the width and height.
    static final Collection monitorLayoutRegions = Sets.newHashSet(
            new SelectionRegion(new Rectangle2D.Double(0.0, 0, 0.1, 1.0/6.0), SelectionType.MONITOR_PLUS_PREVIOUS),
            new SelectionRegion(new Rectangle2D.Double(0.1, 0, 0.8, 1.0/6.0), SelectionType.MONITOR),
            new SelectionRegion(new Rectangle2D.Double(0.9, 0, 0.1, 1.0/6.0), SelectionType.MONITOR_PLUS_NEXT),
            new SelectionRegion(new Rectangle2D.Double(0, 1.0/6.0, 1.0, 1.0/6.0), SelectionType.COLUMN),
            new SelectionRegion(new Rectangle2D.Double(0, 2.0/6.0, 1.0/3.0, 4.0/6.0), SelectionType.ROW),
            new SelectionRegion(new Rectangle2D.Double(1.0/3.0, 2.0/6.0, 2.0/3.0, 2.0/6.0), SelectionType.MONITOR_COLUMN),
            new SelectionRegion(new Rectangle2D.Double(1.0/3.0, 4.0/6.0, 1.0/3.0, 2.0/6.0), SelectionType.MONITOR_ROW),
            new SelectionRegion(new Rectangle2D.Double(2.0/3.0, 4.0/6.0, 1.0/3.0, 2.0/6.0), SelectionType.VIEWPORT));
    /**
     * Row layout: full-height thirds, left ROW, middle MONITOR_ROW, right VIEWPORT. In the monitor
     * layout above, for example, (0.5, 0.05) falls in MONITOR and (0.8, 0.9) in VIEWPORT.
     */
    static final Collection rowLayoutRegions = Sets.newHashSet(
            new SelectionRegion(new Rectangle2D.Double(0, 0, 1.0/3.0, 1), SelectionType.ROW),
            new SelectionRegion(new Rectangle2D.Double(1.0/3.0, 0, 1.0/3.0, 1), SelectionType.MONITOR_ROW),
            new SelectionRegion(new Rectangle2D.Double(2.0/3.0, 0, 1.0/3.0, 1), SelectionType.VIEWPORT));
    static final Collection allRegions = Sets.newHashSet(monitorLayoutRegions, rowLayoutRegions);
}
