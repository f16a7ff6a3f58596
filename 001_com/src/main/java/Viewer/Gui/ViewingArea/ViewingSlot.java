/*
 * Contract for a viewing slot: it exposes its series view description and slice display, and holds
 * a grid and a selection flag.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesViewDescription;

public interface ViewingSlot {
    public SeriesViewDescription getLayout();

    public ViewerStack getSliceDisplay();

    public void setGrid(Grid grid);

    public Grid getGrid();

    public boolean isSelected();

    public void setSelected(boolean isSelected);

    /**
     * Tells whether the slot's grid shows a single image.
     */
    public boolean isSingleLayout();
}
