/*
 * Holds one series layout with its slice display, a grid and a selection flag. The grid starts
 * with the layout's row and column counts and is passed through Grid.copy on every get and set.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;

public class GridHolder implements ViewingSlot {
    private final SeriesViewDescription layout;
    private final ViewerStack sliceDisplay;
    private Grid grid;
    /**
     * Backs isSelected and setSelected; starts true.
     */
    private boolean enabled = true;

    public GridHolder(final SeriesViewDescription layout, final ViewerStack sliceDisplay) {
        this.layout = layout;
        this.sliceDisplay = sliceDisplay;
        this.grid = new Grid(layout.getNumberOfRows(), layout.getNumberOfColumns());
    }

    @Override
    public SeriesViewDescription getLayout() {
        return layout;
    }

    @Override
    public ViewerStack getSliceDisplay() {
        return sliceDisplay;
    }

    @Override
    public Grid getGrid() {
        return grid.copy();
    }

    @Override
    public void setGrid(final Grid grid) {
        this.grid = grid.copy();
    }

    @Override
    public boolean isSelected() {
        return enabled;
    }

    @Override
    public void setSelected(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isSingleLayout() {
        // True only when the grid reports exactly one leaf.
        return grid.leafCount() == 1;
    }
}
