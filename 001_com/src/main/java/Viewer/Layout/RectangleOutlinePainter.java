/*
 * Draws each cell's outline onto a Graphics2D, subtracting one pixel so the stroke stays inside
 * the cell's bounds.
 */
package Viewer.Layout;

import java.awt.Graphics2D;
import java.awt.Rectangle;

final class RectangleOutlinePainter implements CellRenderer {

	final Graphics2D graphics;

	RectangleOutlinePainter(Graphics2D graphics) {
		this.graphics = graphics;
	}

	@Override
	public void placeCell(int row, int index, Rectangle bounds) {
		graphics.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
	}
}
