/*
 * Carries no data of its own; it lets dispatch call applyDefaultLayout on each strategy in turn,
 * with the SeriesView supplied on each call.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

class SimpleAction implements StrategyInvocation
{
    final LayoutStrategyManager owner;

    SimpleAction( LayoutStrategyManager aOwner )
    {
        super();
        owner = aOwner;
    }

    @Override
    public LayoutStrategyResult invoke( ViewingAreaLayoutStrategy aStrategy, SeriesView aSeriesView )
    {
        return aStrategy.applyDefaultLayout( aSeriesView );
    };
}
