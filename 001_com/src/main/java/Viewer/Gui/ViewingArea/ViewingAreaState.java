/*
 * Declares paired accessors for the state a viewing area keeps: its viewing grid, grid layout
 * manager, absolute location, overlay state and enabled flag, and current view index.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.GridLayoutManager;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;

public interface ViewingAreaState {

    void setViewingGrid(ViewingGrid grid);

    ViewingGrid getViewingGrid();

    void setGridLayout(GridLayoutManager gridLayoutManager);

    GridLayoutManager getGridLayout();

    AbsoluteLocation toAbsoluteLocation(FrameOfReference absoluteFrameOfReference);

    void setAbsoluteLocation(AbsoluteLocation absoluteLocation);

    ViewingArea.OverlayState getOverlayState();

    void setOverlayState(ViewingArea.OverlayState overlayState);

    boolean isOverlayEnabled();

    void setOverlayEnabled(boolean enableOverlay);

    int getCurrentIndex();

    void setCurrentIndex(int currentViewIndex);
}
