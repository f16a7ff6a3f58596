/*
 * Thumbnail of one SeriesView inside a GridPanel. It lays out one ImageViewPanel per image view
 * using a GridLayoutManager built from the series' base grid. It paints a grid or empty painter
 * and a drag-and-drop highlight on top. The series view receives each highlight change only while
 * it still has an index in the area, and every change repaints. The constructor throws for a null
 * series, a non-grid layout or a negative area index.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;

import com.google.common.base.Preconditions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

import javax.swing.JComponent;

class SeriesThumbnailPanel extends JComponent {
    private final SeriesView series;
    private final ComponentPainter painter;
    private DragAndDropHighlighter.DragHighlightType highlightType;
    /**
     * Zero-based and drawn as index + 1. setHighlightType stores -1, which is drawn as "0".
     */
    private int highlightIndex;
    final GridPanel container;

    SeriesThumbnailPanel(GridPanel container, SeriesView series, Grid srcGrid) {
        this.highlightType = DragAndDropHighlighter.DragHighlightType.NONE;
        this.highlightIndex = 0;
        this.container = container;
        this.series = Preconditions.checkNotNull(series);
        this.painter = this.createPainter(series);
        this.setLayout(new GridLayoutManager(GridPanel.getGridLayout(series).getBaseGrid()));
        addImageViews(series, srcGrid);
    }

    private void addImageViews(SeriesView seriesView, Grid areaGrid) {
        // Throws IllegalStateException when the series view has no index in its area, that is,
        // when the index is negative.
        int seriesIndex = SeriesListHelper.indexInArea(seriesView);
        Preconditions.checkState(GridPanel.isNonNegative(seriesIndex));
        Grid seriesGrid = GridPanel.getGridLayout(seriesView).getBaseGrid();
        int viewIndex = 0;
        // Views are numbered from 0 in array order; that number becomes each ImageViewPanel's view
        // index.
        Iterator iterator = java.util.Arrays.asList(seriesView.getImageViews()).iterator();

        while (iterator.hasNext()) {
            ImageView view = (ImageView) iterator.next();
            this.add(new ImageViewPanel(view, seriesIndex, viewIndex++, areaGrid, seriesGrid));
        }

    }

    void setHighlight(DragAndDropHighlighter.DragHighlightType type, int index) {
        // Unchanged type and index return at once, so repeated drag events neither forward nor
        // repaint.
        if (this.highlightType != type || this.highlightIndex != index) {
            this.highlightType = type;
            this.highlightIndex = index;
            // The series view receives the highlight only while it still has a non-negative index
            // in its area. The local state and repaint happen either way.
            if (GridPanel.isNonNegative(SeriesListHelper.indexInArea(this.series))) {
                this.series.setDragHighlight(this.highlightType, this.highlightIndex);
            }

            this.repaint();
        }
    }

    void setHighlightType(DragAndDropHighlighter.DragHighlightType type) {
        this.setHighlight(type, -1);
    }

    /**
     * Children paint first, then the painter, then the highlight, so the highlight stays on top.
     */
    public void paint(Graphics graphics) {
        super.paint(graphics);
        this.painter.paintContent((Graphics2D) graphics, this.getSize());
        DragAndDropHighlighter.paint(this, graphics, this.highlightType, String.valueOf(this.highlightIndex + 1));
    }

    /**
     * The parent must be a GridPanel, or the cast throws.
     */
    final void clearParentHighlights() {
        GridPanel parent = (GridPanel) this.getParent();
        parent.clearHighlights();
    }

    private ComponentPainter createPainter(SeriesView seriesView) {
        if (seriesView.getImageViewCount() == 0) {
            return new EmptySeriesPainter(this);
        } else {
            Grid grid = GridPanel.getGridLayout(seriesView).getBaseGrid();
            return new GridSeriesPainter(this, grid);
        }
    }
}
