/*
 * Callback that receives each grid cell's row, index and pixel bounds.
 */
package Viewer.Layout;

import java.awt.Rectangle;

public interface CellRenderer {
	public void placeCell(int rowIndex, int cellIndex, Rectangle bounds);
}
