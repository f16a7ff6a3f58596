/*
 * Provides a base ViewingAreaLayoutStrategy in which every layout operation answers UNHANDLED, and
 * close and release do nothing. A subclass overrides only the operations it wants to take over.
 * For every other operation, LayoutStrategyManager moves on to the next registered strategy and,
 * in the end, to its default strategy. No method here returns an *_AND_REMOVE result, so such a
 * strategy stays registered until it is removed explicitly or one of its overrides asks for
 * removal.
 */
package Viewer.Layout.Strategy;

import MelvaVo.Series2;

import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.lib.imaging.series.PersistentImageId;

public abstract class AbstractViewingAreaLayoutStrategy implements ViewingAreaLayoutStrategy
{

    @Override
    public LayoutStrategyResult applyDefaultLayout( SeriesView aSelectedView )
    {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult navigate( SeriesView aSelectedView, LayoutNavigation aNavigation )
    {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult layoutGrid( SeriesView aSeriesView, Grid aGrid )
    {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult loadImage( Series2 aSeries, int aInstanceIndex, PersistentImageId aImageId, int aCellIndex,
            SeriesViewDescription aSeriesViewDescription, ViewingGridElementContext aContext )
    {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult replaceViewingArea( SeriesView aOldView, SeriesView aNewView )
    {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult applyGrid( SeriesView aSelectedView, Grid aGrid, boolean aRetainGridSize )
    {
        return LayoutStrategyResult.UNHANDLED;
    }

    @Override
    public LayoutStrategyResult setSeriesViewLayout( GridLayoutManager aSeriesViewLayoutManager, boolean aUseDefaultSeriesDescriptor )
    {
        return LayoutStrategyResult.UNHANDLED;
    }

    /**
     * Does nothing here; LayoutStrategyManager.removeStrategy calls close right after taking the
     * strategy out of its list, so a subclass that holds resources frees them by overriding this.
     */
    @Override
    public void close()
    {

    }

    /**
     * Does nothing here; LayoutStrategyManager.releaseAll calls release on each registered
     * strategy just before removing and closing it.
     */
    @Override
    public void release()
    {

    }

    @Override
    public LayoutStrategyResult updateGrid( Grid aGrid )
    {
        return LayoutStrategyResult.UNHANDLED;
    }
}
