/*
 * Narrows each row-0 cell by the owner's gapWidth, changing the given bounds in place. Example: a
 * width of 100 and a gap of 9 give 91.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellRenderer;

import java.awt.Rectangle;

class SpacingAdjuster implements CellRenderer {
    final GridPanel owner;

    SpacingAdjuster(GridPanel owner) {
        this.owner = owner;
    }

    public void placeCell(int row, int column, Rectangle bounds) {
        if (row == 0) {
            bounds.width -= owner.gapWidth;
        }

    }
}
