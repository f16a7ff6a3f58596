/*
 * A thumbnail overview of a viewing area's series, built once from the area's monitor grid. The
 * constructor derives a gap width from the thumbnail width, then sets a GridPanelLayout, a
 * preferred size matching the area's aspect ratio, a border, and one SeriesThumbnailPanel per
 * series view. Painting draws the children, then traces the base grid over the inner area with
 * light gray outlines and darker corner lines. The panel starts hidden; hideAndReset hides it
 * again, clears every child's drag highlight and refreshes each ImageViewPanel.
 */
package Viewer.Gui.ViewingArea;

import DataStructures.CollectionUtilities;

import Viewer.Layout.CellRenderer;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.GridUtils;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class GridPanel extends JPanel {
    private final float paddingRatio = 0.0094F;
    private final float borderRatio = 0.0094F;
    /**
     * The constructor code uses 0.1875 as a literal at its single use in sizeThumbnails.
     */
    private static final float thumbnailAspectRatio = 0.1875F;
    /**
     * Horizontal gap per grid column, truncated to an int. Example: a thumbnail width of 1000
     * gives 0.0094 * 1000 = 9.4, so 9.
     */
    final int gapWidth;

    public GridPanel(ViewingArea area, int thumbnailWidth) {
        this.setOpaque(true);
        this.setVisible(false);
        this.gapWidth = (int) (0.0094F * (float) thumbnailWidth);
        // The layout must exist before children are added, since addSeriesPanels adds them
        // straight into it.
        this.setGridLayout(area);
        this.sizeThumbnails(area, thumbnailWidth);
        this.applyBorder(thumbnailWidth);
        this.addSeriesPanels(area);
    }

    private void setGridLayout(ViewingArea area) {
        this.setLayout(new GridPanelLayout(this, buildGrid(area)));
    }

    private void sizeThumbnails(ViewingArea area, int thumbnailWidth) {
        Grid grid = buildGrid(area);
        Dimension size = area.getPanel().getSize();
        // Example: a thumbnail width of 1000 gives a height of 187 (187.5 truncated). An area of
        // 1600x1200 with two columns and a gap of 9 gives a width of 1600 * 187 / 1200 = 249, plus
        // 18, so 267.
        int height = (int) (0.1875F * (float) thumbnailWidth);
        // The area panel must already have a non-zero height, because it is an integer divisor
        // here.
        this.setPreferredSize(new Dimension(size.width * height / size.height + grid.columnCount() * this.gapWidth, height));
    }

    private void applyBorder(int thumbnailWidth) {
        // The float product is compared with gapWidth and then truncated. With a width of 1000,
        // max(9.4, 9) gives an inset of 9.
        int inset = (int) Math.max(0.0094F * (float) thumbnailWidth, (float) this.gapWidth);
        // The right inset is smaller than the others by gapWidth. With the numbers above it is 9 -
        // 9 = 0.
        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK), BorderFactory.createEmptyBorder(inset, inset, inset, inset - this.gapWidth)));
    }

    private void addSeriesPanels(ViewingArea viewingArea) {
        // Builds the grid again rather than reusing the one given to the layout. Each child
        // receives this separate instance.
        Grid grid = buildGrid(viewingArea);
        Iterator iterator = SeriesListHelper.seriesViews(viewingArea).iterator();


        while (iterator.hasNext()) {
            SeriesView seriesView = (SeriesView) iterator.next();
            this.add(new SeriesThumbnailPanel(this, seriesView, grid));
        }
    }

    /**
     * Takes the area's monitor grid. When its cell (0,0) is null, the result is a new Grid built
     * from a one-element list holding that grid.
     */
    static Grid buildGrid(ViewingArea viewingArea) {
        Grid grid = SeriesListHelper.monitorGrid(viewingArea);
        if (grid.getCell(0, 0) == null) {
            grid = new Grid(CollectionUtilities.finalList(new Grid[] { grid}));
        }

        return grid;
    }

    /**
     * Children paint first through super.paint, so the outline and corner lines are drawn over the
     * thumbnails.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Rectangle bounds = this.getBounds();
        Insets titleBarInsets = this.getInsets();
        // The inner rectangle is the panel's size minus its border insets, so the lines stay
        // inside the border.
        Rectangle area = new Rectangle(titleBarInsets.left, titleBarInsets.top, bounds.width - titleBarInsets.left - titleBarInsets.right, bounds.height - titleBarInsets.top - titleBarInsets.bottom);
        Grid baseGrid = ((GridLayoutManager) this.getLayout()).getBaseGrid();
        GridUtils.traverse(baseGrid, area, this.createLayoutAdjuster(), createOutlinePainter((Graphics2D) g, Color.LIGHT_GRAY), createCornerPainter((Graphics2D) g, Color.LIGHT_GRAY.darker()));
    }

    /**
     * Every child is cast to SeriesThumbnailPanel; addSeriesPanels adds only that type. Each
     * child's highlight is set to NONE with index -1.
     */
    final void clearHighlights() {
        Component[] components = this.getComponents();
        Component[] componentArray = components;
        int length = components.length;

        for (int i = 0; i < length; ++i) {
            Component component = componentArray[i];
            ((SeriesThumbnailPanel) component).setHighlightType(DragAndDropHighlighter.DragHighlightType.NONE);
        }

    }

    /**
     * Returns a new SpacingAdjuster on each call. The layout and paint passes share its effect:
     * row-0 cells narrowed by gapWidth.
     */
    final CellRenderer createLayoutAdjuster() {
        return new SpacingAdjuster(this);
    }

    private static CellRenderer createOutlinePainter(Graphics2D g, Color lineColor) {
        return new RectangleHighlightPainter(g, lineColor);
    }

    static CellRenderer createCornerPainter(Graphics2D g, Color cornerColor) {
        return new CornerHighlightPainter(g, cornerColor);
    }

    /**
     * Throws IllegalStateException when the series view's layout is not a GridLayoutManager.
     */
    static GridLayoutManager getGridLayout(SeriesView series) {
        LayoutManager layoutManager = series.getLayout();
        Preconditions.checkState(layoutManager instanceof GridLayoutManager);
        return (GridLayoutManager) layoutManager;
    }

    static boolean isNonNegative(int value) {
        return value >= 0;
    }

    /**
     * Refreshing a slice-backed ImageViewPanel closes its SliceViewport; black-fill panels ignore
     * it.
     */
    private void refreshImageViews() {
        Component[] components;
        int count = (components = this.getComponents()).length;

        for (int i = 0; i < count; ++i) {
            Component component = components[i];
            if (component instanceof SeriesThumbnailPanel) {
                SeriesThumbnailPanel thumbnailPanel = (SeriesThumbnailPanel) component;
                Component[] children;
                int childCount = (children = thumbnailPanel.getComponents()).length;

                for (int j = 0; j < childCount; ++j) {
                    Component child = children[j];
                    if (child instanceof ImageViewPanel) {
                        ((ImageViewPanel) child).refresh();
                    }
                }
            }
        }

    }

    /**
     * Hides first, then resets highlights and image views, so the reset is not painted on a
     * visible panel.
     */
    public void hideAndReset() {
        this.setVisible(false);
        this.clearHighlights();
        this.refreshImageViews();
    }
}
