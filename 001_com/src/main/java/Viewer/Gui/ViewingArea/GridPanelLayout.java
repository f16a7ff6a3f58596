/*
 * Grid layout for GridPanel. Its placement pass runs GridUtils.traverse with the owner's
 * SpacingAdjuster and the given renderer, so row-0 cells are laid out with the same narrowing used
 * when painting.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.CellRenderer;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.GridUtils;

import java.awt.Rectangle;

class GridPanelLayout extends GridLayoutManager {
    final GridPanel owner;

    GridPanelLayout(GridPanel owner, Grid baseGrid) {
        super(baseGrid);
        this.owner = owner;
    }

    public void layoutGrid(Grid grid, CellRenderer cellRenderer, Rectangle bounds) {
        GridUtils.traverse(grid, bounds, owner.createLayoutAdjuster(), null, cellRenderer);
    }
}
