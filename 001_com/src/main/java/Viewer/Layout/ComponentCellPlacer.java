/*
 * Sizes a container's children to grid cell bounds, matching each cell index to the child at that
 * position.
 */
package Viewer.Layout;

import java.awt.Container;
import java.awt.Rectangle;

final class ComponentCellPlacer implements CellRenderer {

	final Container container;

	ComponentCellPlacer(Container parent) {
		this.container = parent;
	}

	@Override
	public void placeCell(int row, int index, Rectangle bounds) {
		// Extra cells with no matching child are ignored.
		if (index >= container.getComponentCount()) {
			return;
		}
		container.getComponent(index).setBounds(bounds);
	}
}
