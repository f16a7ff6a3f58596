/*
 * Binds one LayoutNavigation so that LayoutStrategyManager.dispatch can call navigate on each
 * registered strategy until one handles it, and then on the default strategy, which has a case for
 * every direction.
 */
package Viewer.Layout.Strategy;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

class NavigationAction implements StrategyInvocation
{
    final LayoutNavigation navigation;

    final LayoutStrategyManager owner;

    NavigationAction( LayoutStrategyManager aOwner, LayoutNavigation aNavigation )
    {
        super();
        owner = aOwner;
        navigation = aNavigation;
    }

    @Override
    public LayoutStrategyResult invoke( ViewingAreaLayoutStrategy aStrategy, SeriesView aSeriesView )
    {
        return aStrategy.navigate( aSeriesView, navigation );
    };
}
