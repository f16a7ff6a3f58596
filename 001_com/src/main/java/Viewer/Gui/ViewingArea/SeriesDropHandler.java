/*
 * Acts as the drag-and-drop target for one cell component inside the viewing area. It keeps the
 * viewing-area grid and the grid of the series view at seriesIndex2 as they were when the handler
 * was made. A drop resolves to an image view only while both grids still match. Points are mapped
 * from the cell to its parent before index calculation, and highlights are spread over the cell
 * panels under the parent's parent.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;
import Viewer.MouseHandler.DragAndDropSeriesViewIndexCalculator;
import Viewer.MouseHandler.ViewingAreaDragAndDropTargetListener;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class SeriesDropHandler extends ViewingAreaDragAndDropTargetListener {

    private final JComponent seriesIndex;
    private final int seriesIndex2;
    private final int imageIndex;
    private final Grid primaryGrid;
    private final Grid secondaryGrid;

    SeriesDropHandler(ViewingArea viewingArea, Grid primaryGrid, Grid secondaryGrid, JComponent seriesIndex, int seriesIndex2, int imageIndex) {
        super(viewingArea, seriesIndex);
        // seriesIndex, primaryGrid and secondaryGrid must be non-null, or NullPointerException is
        // thrown after the superclass constructor has already run.
        this.seriesIndex = Preconditions.checkNotNull(seriesIndex);
        this.primaryGrid = Preconditions.checkNotNull(primaryGrid);
        this.secondaryGrid = Preconditions.checkNotNull(secondaryGrid);
        this.seriesIndex2 = seriesIndex2;
        this.imageIndex = imageIndex;

    }

    @Override
    protected int[] findIndexesAt(SeriesView seriesView, Point point) {
        // The point is converted into the parent's coordinates because the indexes are computed
        // against the parent's bounds.
        Point pointOnParent = SwingUtilities.convertPoint(seriesIndex, point, seriesIndex.getParent());

        return DragAndDropSeriesViewIndexCalculator.calculateViewIndexes(seriesView, seriesIndex.getParent().getBounds(), pointOnParent);
    }

    @Override
    protected ImageView resolveDropView(DropTargetEvent event, Point point) {
        // A drop target is only resolved while the viewing area grid still matches the expected one
        if(!primaryGrid.matches(GridPanel.buildGrid(getViewingArea()))) return null;

        // seriesIndex2 picks the series view whose grid is checked next; imageIndex picks the
        // image view returned from it.
        SeriesView seriesView = SeriesListHelper.seriesViews(getViewingArea()).get(seriesIndex2);
        // ...and the series grid still matches as well
        if(!secondaryGrid.matches(GridPanel.getGridLayout(seriesView).getGrid())) return null;

        return seriesView.getImageView(imageIndex);
    }

    @Override
    protected void clearHighlights() {
        // The parent is taken to be a SeriesThumbnailPanel; any other parent fails here with a
        // ClassCastException.
        SeriesThumbnailPanel viewingGridCellPanel = (SeriesThumbnailPanel) seriesIndex.getParent();
        viewingGridCellPanel.clearParentHighlights();
    }

    @Override
    protected JComponent getDropComponent() {
        return seriesIndex;
    }

    @Override
    protected void highlightTargets(int[] viewIndexes, boolean drop) {
        ImmutableList<Integer> viewIndexesList = resolveTargets(viewIndexes);
        // The cell panels are the children of the parent's parent, taken in order. The check below
        // requires exactly one resolved target per panel, else IllegalStateException.
        Component[] components = seriesIndex.getParent().getParent().getComponents();
        int x = 0;

        Preconditions.checkState(viewIndexesList.size() == components.length);
        for (Integer i : viewIndexesList) {
            SeriesThumbnailPanel cellPanel = (SeriesThumbnailPanel) components[x++];

            DragAndDropHighlighter.DragHighlightType highlightType = highlightTypeFor(i, drop);
            // Only an accepted drop passes the target index along with the highlight type; other
            // types set just the type.
            if (highlightType == DragAndDropHighlighter.DragHighlightType.DROP_ACCEPTED) {
                cellPanel.setHighlight(highlightType, i);
            } else {
                cellPanel.setHighlightType(highlightType);
            }
        }

    }
}
