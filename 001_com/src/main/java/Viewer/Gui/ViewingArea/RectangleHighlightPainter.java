/*
 * A cell renderer that outlines each cell twice in one colour. Example: a cell at (10,10) sized
 * 50x40 draws a rectangle at (9,9) sized 52x42 and one at (10,10) sized 50x40, giving a two-pixel
 * border.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

final class RectangleHighlightPainter implements CellRenderer {
    final Graphics2D graphics;
    final Color color;

    RectangleHighlightPainter(Graphics2D graphics, Color color) {
        this.graphics = graphics;
        this.color = color;
    }

    public void placeCell(int row, int col, Rectangle area) {
        graphics.setColor(color);
        graphics.drawRect(area.x - 1, area.y - 1, area.width + 2, area.height + 2);
        graphics.drawRect(area.x, area.y, area.width, area.height);
    }
}
