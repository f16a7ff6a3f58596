/*
 * A grid cell renderer that draws only the left and top edges of each cell, in one colour, on a
 * Graphics2D captured at construction.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

final class CornerHighlightPainter implements CellRenderer {
    final Graphics2D graphics;
    final Color color;

    CornerHighlightPainter(Graphics2D graphics, Color color) {
        this.graphics = graphics;
        this.color = color;
    }

    public void placeCell(int row, int col, Rectangle bounds) {
        graphics.setColor(color);
        // Left edge from the bottom-left corner up to the top-left corner; the next line runs
        // across the top to the top-right corner.
        graphics.drawLine(bounds.x, bounds.y + bounds.height, bounds.x, bounds.y);
        graphics.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
    }
}
