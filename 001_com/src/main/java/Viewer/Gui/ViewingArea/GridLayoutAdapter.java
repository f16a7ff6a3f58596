/*
 * Connects the layout host interface to a viewing frame. The image grid is the selected series
 * view's layout grid, and the series grid comes from the viewing area's monitor grid. Setters hand
 * new grids to the frame layout's grid strategy, and nothing is cached, so each call reads the
 * frame anew.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.LayoutHost;

public class GridLayoutAdapter implements LayoutHost {
    private ViewingFrame mainFrame;

    public GridLayoutAdapter(ViewingFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    @Override
    public Grid getImageGrid() {
        return mainFrame.getViewingArea().getSelectedSeriesView().getLayoutModel().getGrid();
    }

    @Override
    public Grid getSeriesGrid() {
        return SeriesListHelper.monitorGrid(mainFrame.getViewingArea());
    }

    @Override
    public void setImageGrid(Grid grid) {
        SeriesView series = mainFrame.getViewingArea().getSelectedSeriesView();
        mainFrame.getViewerLayout().getGridStrategy().dispatchGridWithFlag(series, grid, false);
    }

    @Override
    public void setSeriesGrid(Grid grid) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(grid);
        mainFrame.getViewerLayout().getGridStrategy().dispatchSeriesView(gridLayoutManager, false);
    }

    @Override
    public void commitLayout() {
        // Commit refreshes the viewing area; the grids set before, and the series in their cells,
        // stay as they are.
        mainFrame.getViewingArea().refreshViews();
    }

    @Override
    public void restoreGrids(Grid previousSeriesGrid, Grid previousImageGrid) {
        // The series grid is dispatched first; setImageGrid then applies to whichever series view
        // is selected after that dispatch.
        setSeriesGrid(previousSeriesGrid);
        setImageGrid(previousImageGrid);
    }
}
