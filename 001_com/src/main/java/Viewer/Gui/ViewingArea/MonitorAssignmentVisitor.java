/*
 * Groups the cells of one layout by monitor. For each cell rectangle it receives, it walks the
 * monitor grid within bounds using a ContainingMonitorVisitor and takes the monitor cell that
 * overlaps the rectangle the most. It then appends the cell index to that monitor's list in the
 * shared map, creating the list on first use.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellRenderer;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

final class MonitorAssignmentVisitor implements CellRenderer {

    final Grid grid;
    final Rectangle bounds;
    final Map monitorLists;

    MonitorAssignmentVisitor(Grid grid2, Rectangle bounds2, Map monitorLists2) {
        grid = grid2;
        bounds = bounds2;
        monitorLists = monitorLists2;
    }

    @Override
    public void placeCell(int ignore, int index, Rectangle rect) {
        // Stays -1 only if the traversal visits no monitor cell, which the check below rejects.
        AtomicReference largestAreaIndex = new AtomicReference(Integer.valueOf(-1));
        AtomicReference viewRect = new AtomicReference(null);
        GridUtils.traverse(grid, createContainingMonitorVisitor(rect, largestAreaIndex, viewRect), bounds);
        Preconditions.checkState(((Integer) largestAreaIndex.get()).intValue() != -1,"The SeriesView *must* be in one of the monitors");
        // Keys are Integer monitor indices. For example, cells 0 and 2 lying mostly on monitor 1
        // give {1=[0, 2]}.
        List indices = (List)monitorLists.get(largestAreaIndex.get());
        if (indices == null) {
            indices = Lists.newArrayList();
            monitorLists.put( largestAreaIndex.get(), indices);
        }
        indices.add( new Integer( index));
    }

    /**
     * Width times height in int arithmetic; ContainingMonitorVisitor uses it to rank the clipped
     * overlaps.
     */
    final int getArea(Rectangle r) {
        return r.width * r.height;
    }

    private CellRenderer createContainingMonitorVisitor(Rectangle rect, AtomicReference largestAreaIndex,
                                                        AtomicReference viewRect) {
        // The viewRect reference fills the visitor's bestRect slot and largestAreaIndex fills
        // bestIndex, matching that constructor's parameter order.
        return new ContainingMonitorVisitor(this, rect, viewRect, largestAreaIndex);
    }
}
