/*
 * Routes each layout operation through a chain of registered ViewingAreaLayoutStrategy objects
 * and, if none takes it, to a DefaultViewingAreaLayoutStrategy built from the frame. Strategies
 * are tried most recently added first. The first HANDLED or HANDLED_AND_REMOVE result stops the
 * chain, and either *_AND_REMOVE result drops that strategy from the list. Operations that take a
 * SeriesView are wrapped in StrategyInvocation objects and go through dispatch, while the other
 * operations repeat the same loop inline. The default strategy's result is ignored, and the
 * default is never removed, only released.
 */
package Viewer.Layout.Strategy;

import MelvaVo.Series2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.PersistentImageIds;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutStrategyResult;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.util.LinkedList;

public class LayoutStrategyManager
{
    /**
     * Built in the constructor and never added to strategies, so it runs only after every
     * registered strategy has declined.
     */
    private final ViewingAreaLayoutStrategy defaultStrategy;

    /**
     * Ordered by priority: the front of the list is consulted first.
     */
    private final LinkedList<ViewingAreaLayoutStrategy> strategies = new LinkedList<>();

    public LayoutStrategyManager( ViewingFrame aViewerFrame )
    {
        super();

        Preconditions.checkNotNull( aViewerFrame );
        defaultStrategy = new DefaultViewingAreaLayoutStrategy( aViewerFrame );
    }

    /**
     * Adds the aStrategy to the manager and dispatches operations through this
     * strategy.
     * 
     * @param aStrategy the strategy
     */
    public void addStrategy( ViewingAreaLayoutStrategy aStrategy )
    {
        // addFirst gives the newest strategy priority over earlier ones; adding the same strategy
        // twice places it in the list twice.
        strategies.addFirst( aStrategy );
    }

    public void removeStrategy( ViewingAreaLayoutStrategy aStrategy )
    {
        // close runs only if the strategy was actually in the list, and remove drops just its
        // first occurrence.
        if( strategies.remove( aStrategy ) )
        {
            aStrategy.close();
        }
    }

    public void dispatchNavigation( SeriesView aSelectedView, LayoutNavigation aNavigation )
    {
        StrategyInvocation inv = new NavigationAction( this, aNavigation );
        dispatch( inv, aSelectedView );
    }

    public void dispatchGridWithFlag( SeriesView aSeriesView, Grid aGrid, boolean aUpdateMonitor )
    {
        StrategyInvocation inv = new GridWithFlagAction( this, aGrid, aUpdateMonitor );
        dispatch( inv, aSeriesView );
    }

    public void dispatchGrid( SeriesView aSeriesView, Grid aGrid )
    {
        StrategyInvocation inv = new GridAction( this, aGrid );
        dispatch( inv, aSeriesView );
    }

    public void dispatchApplyDefault( SeriesView aSeriesView )
    {
        StrategyInvocation inv = new SimpleAction( this );
        dispatch( inv, aSeriesView );
    }

    public void dispatchReplace( SeriesView aSeriesView, SeriesView aNewSeriesView )
    {
        // Iterates over a copy because handleResult may remove the current strategy from
        // strategies, which would break iteration over the live list.
        for( ViewingAreaLayoutStrategy strategy : Lists.newLinkedList( strategies ) )
        {
            if( handleResult( strategy, strategy.replaceViewingArea( aSeriesView, aNewSeriesView ) ) )
            {
                return;
            }
        }
        defaultStrategy.replaceViewingArea( aSeriesView, aNewSeriesView );
    }

    public void dispatchLoadImage( int aCellIndex, Series2 aSeries, int aInstanceIndex, PersistentImageId aImageId, SeriesViewDescription aSeriesViewDescription,
            ViewingGridElementContext aContext )
    {
        // The id is checked once before any strategy sees it, so a mismatch fails before either a
        // registered strategy or the default is asked to load.
        PersistentImageIds.checkIdConsistency( aSeries.getSeriesInstanceUid(), aInstanceIndex, aImageId );

        for( ViewingAreaLayoutStrategy strategy : Lists.newLinkedList( strategies ) )
        {
            if( handleResult( strategy, strategy.loadImage( aSeries, aInstanceIndex, aImageId, aCellIndex, aSeriesViewDescription, aContext ) ) )
            {
                return;
            }
        }
        defaultStrategy.loadImage( aSeries, aInstanceIndex, aImageId, aCellIndex, aSeriesViewDescription, aContext );
    }

    public void dispatchSeriesView( GridLayoutManager aSeriesViewManager, boolean aCreateLayouts )
    {
        for( ViewingAreaLayoutStrategy strategy : Lists.newLinkedList( strategies ) )
        {
            if( handleResult( strategy, strategy.setSeriesViewLayout( aSeriesViewManager, aCreateLayouts ) ) )
            {
                return;
            }
        }
        defaultStrategy.setSeriesViewLayout( aSeriesViewManager, aCreateLayouts );
    }

    public void dispatchUpdateGrid( Grid aGrid )
    {
        for( ViewingAreaLayoutStrategy strategy : Lists.newLinkedList( strategies ) )
        {
            if( handleResult( strategy, strategy.updateGrid( aGrid ) ) )
            {
                return;
            }
        }
        defaultStrategy.updateGrid( aGrid );
    }

    public void releaseAll()
    {
        // Each strategy is released, then removed through removeStrategy, which also calls close
        // on it.
        for( ViewingAreaLayoutStrategy strategy : Lists.newLinkedList( strategies ) )
        {
            strategy.release();
            removeStrategy( strategy );
        }

        strategies.clear();
        // The default strategy is only released, since its close throws IllegalStateException.
        defaultStrategy.release();
    }

    // returns true if the operation is handled so no further strategies should be fired
    private boolean handleResult( ViewingAreaLayoutStrategy aStrategy, LayoutStrategyResult aResult )
    {
        // Example: a strategy that answers UNHANDLED_AND_REMOVE is dropped and the next one is
        // still tried, while HANDLED_AND_REMOVE drops it and stops the chain. Strategies removed
        // here are not closed. A null result throws NullPointerException at the switch.
        switch( aResult )
        {
            case HANDLED:
                return true;
            case HANDLED_AND_REMOVE:
                strategies.remove( aStrategy );
                return true;
            case UNHANDLED_AND_REMOVE:
                strategies.remove( aStrategy );
                return false;
            case UNHANDLED:
                return false;
        }
        // Reached only for a result constant not listed above.
        return false;
    }

    private void dispatch( StrategyInvocation aInvocation, SeriesView aSeriesView )
    {
        for( ViewingAreaLayoutStrategy strategy : Lists.newLinkedList( strategies ) )
        {
            if( handleResult( strategy, aInvocation.invoke( strategy, aSeriesView ) ) )
            {
                return;
            }
        }
        // Reached only when the list is empty or every strategy returned UNHANDLED or
        // UNHANDLED_AND_REMOVE; the default strategy's answer is not examined.
        aInvocation.invoke( defaultStrategy, aSeriesView );
    }
}
