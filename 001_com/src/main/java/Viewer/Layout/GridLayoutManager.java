/*
 * AWT layout manager that splits a container's area inside its insets into the cells of a Grid. It
 * sets each child's bounds to one cell through GridUtils.traverse. Children are matched to cells
 * by index, and the add and remove callbacks do nothing, so the result depends only on the
 * container's child order. Equality and hash code follow the grid.
 */
package Viewer.Layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class GridLayoutManager implements LayoutManager {

	private final Grid grid;

	public GridLayoutManager(GridSize gridSize) {
		this(new Grid(gridSize));
	}

	public GridLayoutManager(int rows, int columns) {
		this(new Grid(rows, columns));
	}

	public GridLayoutManager(Grid grid) {
		if (grid == null) {
			throw new IllegalArgumentException("The grid parameter can't be null.");
		}
		this.grid = grid.copy();
	}

	@Override
	public void layoutContainer(Container parent) {
		// Holding the tree lock keeps the child list and sizes stable while bounds are assigned.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();

			Dimension parentSize = parent.getBounds().getSize();

			// For example, a 400x300 container with 10-pixel insets on every side lays cells out
			// in a 380x280 area starting at (10,10).
			Rectangle bounds = new Rectangle(
					insets.left, insets.top,
					parentSize.width - insets.right - insets.left,
					parentSize.height - insets.bottom - insets.top);

			layoutGrid(getGrid(), createCellPlacer(parent), bounds);
		}
	}

	public void layoutGrid(Grid grid, CellRenderer renderer, Rectangle bounds) {
		GridUtils.traverse(grid, renderer, bounds);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Can be anything, just can't be null.
		return new Dimension();
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Can be anything, just can't be null.
		return new Dimension();
	}

	// The following are the empty-body implementation methods
	// of the LayoutManager interface.

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	private static CellRenderer createCellPlacer(Container parent) {
		return new ComponentCellPlacer(parent);
	}

	public Grid getGrid() {
		return grid;
	}

	public Grid getBaseGrid() {
		return getGrid().copy();
	}

	public int getCellCount() {
		return getGrid().leafCount();
	}

	@Override
	public int hashCode() {
		return getGrid().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final GridLayoutManager other = (GridLayoutManager) obj;
		return getGrid().equals(other.getGrid());
	}
}
