/*
 * Wheel handler that turns wheel rotation into left or right navigation in the layout grid.
 */
package Viewer.Layout;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.LayoutStrategyManager;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.MouseHandler.MouseHandler;

final class HorizontalWheelNavigationHandler extends AbstractMouseWheelHandler {
    HorizontalWheelNavigationHandler(MouseHandler next) {
        super(next);
    }
    
    @Override
    void navigate(SeriesView context, LayoutStrategyManager manager, boolean left) {
        // The base class's up flag is read as left: negative rotation moves LEFT, and any other
        // rotation moves RIGHT.
        manager.dispatchNavigation(context, left ? LayoutNavigation.LEFT : LayoutNavigation.RIGHT);
    }
}
