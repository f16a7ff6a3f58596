/*
 * Declares how grid cells map to series views and how the grid is set, swapped, reset and
 * disposed; DEFAULT is the no-op version.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;

public interface GridLayoutPolicy {
    int indexOf(SeriesView series);
    int getViewIndex(int gridIndex, Grid ignore);
    void setGrid(Grid grid);
    Grid getGrid();
    void swapViews(int first, int second);
    void reset();
    void dispose();
    public static final GridLayoutPolicy DEFAULT = new DefaultGridLayoutPolicy();
}
