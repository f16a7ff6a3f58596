/*
 * Binds a Grid so that LayoutStrategyManager.dispatch can offer layoutGrid to each strategy in
 * turn, with the SeriesView supplied on each call.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Grid;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

class GridAction implements StrategyInvocation
{
    final Grid grid;

    final LayoutStrategyManager owner;

    GridAction( LayoutStrategyManager aOwner, Grid aGrid )
    {
        super();
        owner = aOwner;
        grid = aGrid;
    }

    @Override
    public LayoutStrategyResult invoke( ViewingAreaLayoutStrategy aStrategy, SeriesView aSeriesView )
    {
        // The same grid instance is passed to every strategy tried.
        return aStrategy.layoutGrid( aSeriesView, grid );
    };
}
