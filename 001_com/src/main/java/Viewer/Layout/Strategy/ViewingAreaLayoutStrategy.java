package Viewer.Layout.Strategy;

import MelvaVo.Series2;

import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * A ViewingAreaLayoutStrategy is a way to extend the base layout functionality
 * of {@link DefaultViewingAreaLayoutStrategy}. Each operation returns an
 * informative value indicating whether or not the implementation was handled.
 * If all strategy implementations are unsuccessful in handling an operation the
 * default layout strategy is used. The return value also indicates whether or
 * not the specific implementation is still valid. If it is no longer valid then
 * it will no longer be called in future operations.
 */
public interface ViewingAreaLayoutStrategy
{
    /**
     * Directions a strategy may be asked to handle; the default strategy's navigate has a case for
     * every constant and throws on anything else, so a new constant needs a matching case there.
     */
    static enum LayoutNavigation
    {
        /**
         * Navigate up.
         */
        UP,
        /**
         * Navigate down.
         */
        DOWN,
        /**
         * Navigate left.
         */
        LEFT,
        /**
         * Navigate right.
         */
        RIGHT,
        /**
         * Navigate up by one page.
         */
        PAGE_UP,
        /**
         * Navigate down by one page.
         */
        PAGE_DOWN,
        /**
         * Navigate to the start.
         */
        HOME,
        /**
         * Navigate to the end.
         */
        END;
    }

    /**
     * The return status of a strategy operation.
     */
    static enum LayoutStrategyResult
    {
        /**
         * Action was handled and the Strategy should be retained for future
         * handling of operations.
         */
        HANDLED,
        /**
         * Action was handled and the Strategy should be removed for future
         * handling of operations.
         */
        HANDLED_AND_REMOVE,
        /**
         * Action was not handled and the Strategy should be retained for future
         * handling of operations.
         */
        UNHANDLED,
        /**
         * Action was not handled and the Strategy should be removed for future
         * handling of operations.
         */
        UNHANDLED_AND_REMOVE;
    }

    /**
     * Lay out aGrid for the given {@link SeriesView}.
     * 
     * @param aSeriesView
     * @param aGrid
     */
    LayoutStrategyResult layoutGrid( SeriesView aSeriesView, Grid aGrid );

    /**
     * Replace aOldView with aNewView.
     * 
     * @param aOldView
     * @param aNewView
     */
    LayoutStrategyResult replaceViewingArea( SeriesView aOldView, SeriesView aNewView );

    /**
     * Load the image at aInstanceIndex in aSeries into the cell at aCellIndex,
     * using aSeriesViewDescription and aContext.
     * 
     * @param aSeries
     * @param aInstanceIndex
     * @param aImageId
     * @param aCellIndex
     * @param aSeriesViewDescription
     * @param aContext
     */
    LayoutStrategyResult loadImage( Series2 aSeries, int aInstanceIndex, PersistentImageId aImageId, int aCellIndex,
            SeriesViewDescription aSeriesViewDescription, ViewingGridElementContext aContext );

    /**
     * Navigate the given {@link SeriesView} based on the given navigation enum.
     * 
     * @param aSelectedView
     * @param aNavigation
     */
    LayoutStrategyResult navigate( SeriesView aSelectedView, LayoutNavigation aNavigation );

    /**
     * Apply the default layout to the given {@link SeriesView}.
     * 
     * @param aSelectedView
     */
    LayoutStrategyResult applyDefaultLayout( SeriesView aSelectedView );

    /**
     * Apply the aGrid to aSelectedView based on the given aRetainGridSize flag.
     * 
     * @param aSelectedView
     * @param aGrid
     * @param aRetainGridSize
     */
    LayoutStrategyResult applyGrid( SeriesView aSelectedView, Grid aGrid, boolean aRetainGridSize );

    /**
     * Updates the grid with aGrid.
     * 
     * @param aGrid
     */
    LayoutStrategyResult updateGrid( Grid aGrid );

    /**
     * Sets the SeriesView layout from aSeriesViewLayoutManager.
     * 
     * @param aSeriesViewLayoutManager
     * @param aUseDefaultSeriesDescriptor
     */
    LayoutStrategyResult setSeriesViewLayout( GridLayoutManager aSeriesViewLayoutManager, boolean aUseDefaultSeriesDescriptor );

    /**
     * Close the strategy. Called by the framework to let the strategy clean up.
     */
    void close();

    /**
     * Release the strategy. Called by the framework to let the strategy reset
     * its own internal state.
     */
    void release();

}
