/*
 * Wheel handler that turns wheel rotation into up or down navigation in the layout grid.
 */
package Viewer.Layout;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.LayoutStrategyManager;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.MouseHandler.MouseHandler;

final class VerticalWheelNavigationHandler extends AbstractMouseWheelHandler {
    VerticalWheelNavigationHandler(MouseHandler next) {
        super(next);
    }
    
    @Override
    void navigate(SeriesView context, LayoutStrategyManager manager, boolean up) {
        // Negative rotation moves UP, and zero or positive rotation moves DOWN.
        manager.dispatchNavigation(context, up ? LayoutNavigation.UP : LayoutNavigation.DOWN);
    }
}
