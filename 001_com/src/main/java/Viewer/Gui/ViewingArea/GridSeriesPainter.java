/*
 * Paints a series thumbnail that has image views by tracing its series grid over the full
 * component size with dark gray corner lines from CornerHighlightPainter. No SpacingAdjuster is
 * passed, and refresh does nothing.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellRenderer;
import Viewer.Layout.Grid;
import Viewer.Layout.GridUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class GridSeriesPainter implements ComponentPainter {
    final Grid grid;
    final SeriesThumbnailPanel owner;

    GridSeriesPainter(SeriesThumbnailPanel owner, Grid grid) {
        this.owner = owner;
        this.grid = grid;
    }

    public void paintContent(Graphics2D graphics, Dimension size) {
        GridUtils.traverse(this.grid, new Rectangle(0, 0, size.width, size.height), (CellRenderer) null, (CellRenderer) null, GridPanel.createCornerPainter(graphics, Color.DARK_GRAY));
    }

    public void refresh() {
    }
}
