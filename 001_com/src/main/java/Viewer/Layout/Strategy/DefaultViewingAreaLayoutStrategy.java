/*
 * Implements the fallback layout behaviour that LayoutStrategyManager runs when no registered
 * strategy handles an operation, so each operation here returns HANDLED. Each call is forwarded to
 * the ViewingFrame's viewing area or viewer layout, or to helpers such as SeriesListHelper,
 * SeriesNavigator and LayoutUtils. A private LayoutStateManager is shared across operations:
 * applyDefaultLayout passes it to OneUpUtils, LEFT and RIGHT navigation restore its states before
 * turning the page, and grid changes, layout changes and release clear it. close throws
 * IllegalStateException, and LayoutStrategyManager only ever calls release on this strategy.
 */
package Viewer.Layout.Strategy;

import MelvaVo.Series2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.LayoutStateManager;
import Viewer.Gui.ViewingArea.OneUpUtils;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.PersistentImageIds;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.GridUtils;
import Viewer.Layout.LayoutUtils;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.series.PersistentImageId;

public class DefaultViewingAreaLayoutStrategy implements ViewingAreaLayoutStrategy
{
    /**
     * The frame whose viewing area and viewer layout every operation acts on; the constructor
     * guarantees it is non-null.
     */
    private final ViewingFrame mainFrame;

    /**
     * Layout states owned by this instance alone; it is cleared whenever the grid or the series
     * view layout is replaced, so states recorded before the change are not restored afterwards.
     */
    private final LayoutStateManager layoutTracker;

    public DefaultViewingAreaLayoutStrategy( ViewingFrame aMainFrame )
    {
        super();

        // Fails fast with NullPointerException at construction, so no later operation runs against
        // a null frame.
        mainFrame = Preconditions.checkNotNull( aMainFrame );

        layoutTracker = new LayoutStateManager();
    }

    @Override
    public LayoutStrategyResult layoutGrid( SeriesView aSeriesView, Grid aGrid )
    {
        // Takes the monitor grid and the view's index before setGrid changes the layout, so both
        // describe the arrangement the view was in when the call was made.
        Grid currentMonitorGrid = SeriesListHelper.monitorGrid( mainFrame.getViewingArea() );
        int aSeriesViewMonitorIndex = SeriesListHelper.viewIndexOf( aSeriesView );

        getMainFrame().getViewingArea().getLayoutPolicy().setGrid( aGrid );
        Grid updatedMonitorGrid = SeriesListHelper.monitorGrid( mainFrame.getViewingArea() );

        // Compares grid sizes before and after setGrid: if the size is unchanged, the views at the
        // selected view's old monitor index are removed; if it changed, fillViews is called on the
        // whole viewing area instead.
        if( currentMonitorGrid.getSize().equals( updatedMonitorGrid.getSize() ) )
        {
            SeriesListHelper.removeMonitorViews( mainFrame.getViewingArea(), aSeriesViewMonitorIndex );
        }
        else
        {
            SeriesListHelper.fillViews( mainFrame.getViewingArea() );
        }

        // Any recorded layout states belong to the layout before this grid change, so they are
        // dropped.
        layoutTracker.clearLayoutStates();
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult applyGrid( SeriesView aSelectedView, Grid aGrid, boolean aRetainGridSize )
    {
        // Applies the grid directly to the selected view, passing aRetainGridSize through
        // unchanged.
        aSelectedView.setGrid( aGrid, aRetainGridSize );
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult replaceViewingArea( SeriesView aOldView, SeriesView aNewView )
    {
        getMainFrame().getViewingArea().swapSeriesViews( aOldView, aNewView );
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult loadImage( Series2 aSeries, int aInstanceIndex, PersistentImageId aImageId, int aCellIndex,
            SeriesViewDescription aSeriesViewDescription, ViewingGridElementContext aContext )
    {
        // Checks that the image id agrees with the series instance UID and the instance index
        // before the image is displayed in cell aCellIndex.
        PersistentImageIds.checkIdConsistency( aSeries.getSeriesInstanceUid(), aInstanceIndex, aImageId );
        LayoutUtils.displayImage( getMainFrame(), aCellIndex, aSeries, aInstanceIndex, aImageId, aSeriesViewDescription, aContext );
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult applyDefaultLayout( SeriesView aSelectedView )
    {
        // Passes layoutTracker so that OneUpUtils works with the same states that LEFT and RIGHT
        // navigation restore and that grid changes clear.
        OneUpUtils.applyOneUp( aSelectedView, layoutTracker, true );
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult navigate( SeriesView aSelectedView, LayoutNavigation aNavigation )
    {
        // Every LayoutNavigation constant has a case, so the default branch is reached only if the
        // enum gains a constant. A null aNavigation throws NullPointerException at the switch
        // instead.
        switch( aNavigation )
        {
            case DOWN:
                return navigateDown( aSelectedView );
            case END:
                return navigateEnd( aSelectedView );
            case HOME:
                return navigateHome( aSelectedView );
            case LEFT:
                return navigateLeft();
            case PAGE_DOWN:
                return navigatePageDown( aSelectedView );
            case PAGE_UP:
                return navigatePageUp( aSelectedView );
            case RIGHT:
                return navigateRight();
            case UP:
                return navigateUp( aSelectedView );
            default:
                throw new IllegalArgumentException( "Unknown LayoutNavigation: " + aNavigation + ". The default strategy should handle all LayoutNavigation types" );
        }
    }

    @Override
    public LayoutStrategyResult setSeriesViewLayout( GridLayoutManager aSeriesViewLayoutManager, boolean aUseDefaultSeriesDescriptor )
    {
        // Only the outermost grid of the manager's base grid is used, and only for the trace
        // message with its leaf count.
        Grid baseGrid = GridUtils.getOutermostGrid( aSeriesViewLayoutManager.getBaseGrid() );

        Log.trace( "Set ViewingArea SeriesView Layout [" + baseGrid + "] cellCount=" + baseGrid.leafCount() );
        getMainFrame().getViewingArea().setGridLayout( aSeriesViewLayoutManager, aUseDefaultSeriesDescriptor );
        layoutTracker.clearLayoutStates();
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public LayoutStrategyResult updateGrid( Grid aGrid )
    {
        // Hands the viewing area aGrid.copy() rather than the caller's own Grid instance.
        SeriesListHelper.setGrid( getMainFrame().getViewingArea(), aGrid.copy() );
        return LayoutStrategyResult.HANDLED;
    }

    @Override
    public void close()
    {
        // should never close default;
        throw new IllegalStateException( "Default Strategy should never be removed or closed." );
    }

    @Override
    public void release()
    {
        // Clears only the tracked layout states; the frame reference stays, so the strategy keeps
        // working after release.
        layoutTracker.clearLayoutStates();
    }

    private LayoutStrategyResult navigateUp( SeriesView aSelectedView )
    {
        // Paging is skipped when the dataset is empty. HOME, END, PAGE_UP and PAGE_DOWN make no
        // such check, and all four still return HANDLED.
        if( !aSelectedView.getDataset().isEmpty2() )
        {
            SeriesNavigator.pageBackward( aSelectedView );
        }
        return LayoutStrategyResult.HANDLED;
    }

    private LayoutStrategyResult navigateDown( SeriesView aSelectedView )
    {
        if( !aSelectedView.getDataset().isEmpty2() )
        {
            SeriesNavigator.pageForward( aSelectedView );
        }
        return LayoutStrategyResult.HANDLED;
    }

    private LayoutStrategyResult navigateHome( SeriesView aSeriesView )
    {
        SeriesNavigator.goToFirstImage( aSeriesView );
        return LayoutStrategyResult.HANDLED;
    }

    private LayoutStrategyResult navigateEnd( SeriesView aSeriesView )
    {
        SeriesNavigator.goToLastImage( aSeriesView );
        return LayoutStrategyResult.HANDLED;
    }

    private LayoutStrategyResult navigateRight()
    {
        // Restores the tracked layout states on the viewing area first, while it still shows the
        // current page, and only then turns to the next page.
        layoutTracker.restoreLayoutStates( mainFrame.getViewingArea() );
        getMainFrame().getViewerLayout().nextPage();
        return LayoutStrategyResult.HANDLED;
    }

    private LayoutStrategyResult navigateLeft()
    {
        // Same order as navigateRight: restore the tracked states, then turn to the previous page.
        layoutTracker.restoreLayoutStates( mainFrame.getViewingArea() );
        getMainFrame().getViewerLayout().previousPage();
        return LayoutStrategyResult.HANDLED;
    }

    private LayoutStrategyResult navigatePageDown( SeriesView aSeriesView )
    {
        SeriesNavigator.nextImage( aSeriesView );
        return LayoutStrategyResult.HANDLED;
    }

    private LayoutStrategyResult navigatePageUp( SeriesView aSeriesView )
    {
        SeriesNavigator.previousImage( aSeriesView );
        return LayoutStrategyResult.HANDLED;
    }

    private ViewingFrame getMainFrame()
    {
        return mainFrame;
    }
}
