/*
 * Wraps one strategy operation so that LayoutStrategyManager.dispatch can replay it on each
 * strategy.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

interface StrategyInvocation
{
    public LayoutStrategyResult invoke( ViewingAreaLayoutStrategy aStrategy, SeriesView aSeriesView );

}
