package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;

import java.util.Map;

/**
 * Strategy used by OneUpUtils: prepareView runs before the rearrangement, restoreView runs when no
 * 1-up is needed, and buildViewMap supplies the cell mapping.
 */
public interface OneUpHandler {

    void prepareView(ImageView view);

    void restoreView(ImageView view);

    void onAreaChanged(ViewingArea viewingArea);

    void reset();

    Map buildViewMap(ViewingArea viewingArea, SeriesView series, Grid grid);
}
