/*
 * Gives the layout dialog read, write, commit and restore access to the series and image grids.
 */
package Viewer.Layout;

public interface LayoutHost {

    Grid getSeriesGrid();
    Grid getImageGrid();

    void setSeriesGrid(Grid grid);
    void setImageGrid(Grid grid);

    public void commitLayout();
    public void restoreGrids(Grid seriesGrid, Grid imageGrid);
}
