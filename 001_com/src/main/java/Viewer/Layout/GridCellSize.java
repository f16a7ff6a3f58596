/*
 * Reports a cell's size as fractions read from the grid each time, so the values follow the grid
 * rather than stored numbers, and setSize has no effect.
 */
package Viewer.Layout;

import java.awt.geom.Dimension2D;

final class GridCellSize extends Dimension2D {

	final Grid grid;
	final int column;
	final int row;

	GridCellSize(Grid grid, int column, int row) {
		this.grid = grid;
		this.column = column;
		this.row = row;
	}

	@Override
	public void setSize(double width, double height) {
		// nothing to do as this object is immutable
	}

	@Override
	public double getWidth() {
		return grid.getRowFraction(column);
	}

	@Override
	public double getHeight() {
		return grid.getColumnFraction(row);
	}
}
