/*
 * A do-nothing GridLayoutPolicy, used as GridLayoutPolicy.DEFAULT. It keeps no state, maps every
 * cell and series to view 0 and reports a single 1x1 grid.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;

final class DefaultGridLayoutPolicy implements GridLayoutPolicy {

    @Override
    public void setGrid(Grid grid) {
    }

    @Override
    public int getViewIndex(int gridIndex, Grid ignore) {
        return 0;
    }

    @Override
    public int indexOf(SeriesView series) {
        return 0;
    }

    @Override
    public Grid getGrid() {
        // A new Grid is built on each call.
        return new Grid(1, 1);
    }

    @Override
    public void swapViews(int first, int second) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void dispose() {
    }
}
