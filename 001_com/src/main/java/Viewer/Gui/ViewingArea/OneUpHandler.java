package Viewer.Gui.ViewingArea;

import Viewer.Layout.Grid;

import java.util.Map;

/**
 * Strategy used by OneUpUtils: saveLayoutState runs before the rearrangement, restoreLayoutState
 * runs when no 1-up is needed, and computeLayout supplies the cell mapping.
 */
public interface OneUpHandler {

    void saveLayoutState(ImageView view);

    void restoreLayoutState(ImageView view);

    void restoreLayoutStates(ViewingArea viewingArea);

    void clearLayoutStates();

    Map computeLayout(ViewingArea viewingArea, SeriesView series, Grid grid);
}
