/*
 * Binds a Grid and a boolean so that dispatch can call applyGrid on each strategy in turn. The
 * manager's aUpdateMonitor argument arrives here and is passed on as aRetainGridSize.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Grid;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

class GridWithFlagAction implements StrategyInvocation
{
    final Grid grid;

    /**
     * Passed to applyGrid as its aRetainGridSize argument.
     */
    final boolean flag;

    final LayoutStrategyManager owner;

    GridWithFlagAction( LayoutStrategyManager aOwner, Grid aGrid, boolean aFlag )
    {
        super();
        owner = aOwner;
        grid = aGrid;
        flag = aFlag;
    }

    @Override
    public LayoutStrategyResult invoke( ViewingAreaLayoutStrategy aStrategy, SeriesView aSeriesView )
    {
        return aStrategy.applyGrid( aSeriesView, grid, flag );
    };
}
