/*
 * Finds the grid cell that overlaps a given view rectangle the most. For each cell the traversal
 * passes in, the cell is clipped to the view rectangle. When the clipped area beats the best so
 * far, the clipped rectangle and the cell index go into the two shared AtomicReferences, which the
 * caller reads after the traversal.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellRenderer;

import com.google.common.base.Preconditions;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

class ContainingMonitorVisitor implements CellRenderer {

    final Rectangle viewRect;
    final AtomicReference bestRect;
    final AtomicReference bestIndex;
    final MonitorAssignmentVisitor owner;

    ContainingMonitorVisitor(MonitorAssignmentVisitor owner, Rectangle viewRect, AtomicReference bestRect,
                             AtomicReference bestIndex) {
        this.owner = owner;
        this.viewRect = viewRect;
        this.bestRect = bestRect;
        this.bestIndex = bestIndex;
    }

    @Override
    public void placeCell(int leafCount, int index, Rectangle cellRect) {
        // Index -1 is rejected, so the traversal must report real cell indices.
        Preconditions.checkState(index != -1,"findContainindMonitor() visitor should only be used in undivided grids");
        Rectangle clipped = cellRect.intersection(viewRect);
        // The first visited cell always wins because bestRect starts null. The comparison is
        // strict, so on a tie in area the earlier cell is kept.
        if (bestRect.get() == null
                || owner.getArea((Rectangle) bestRect.get()) < owner.getArea(clipped)) {
            bestRect.set(clipped);
            bestIndex.set(Integer.valueOf(index));
        }
    }
}
