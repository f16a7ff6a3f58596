/*
 * Shows a grid of series views in one black Swing panel, keeps what each cell holds, and serves as
 * the printable face of that grid. The current ViewingAreaState holds the grid layout, the
 * ViewingGrid of elements, the selected index, the overlay settings and the 3D cursor location,
 * and nearly every method reaches them through getState. Placement methods (setImage, placeImage,
 * openDatasetAt, replaceDataset, placeSeries, reloadViews) write ViewingGridElements into the grid
 * and then call refreshViews. refreshViews loads datasets for the cells, rebuilds the panel's
 * children in grid order, validates the layout, restores the selection and fires a
 * ViewingAreaEvent. refreshAll can be held back by nested suspendRefresh and resumeRefresh calls,
 * and a group of drag methods turns drag and drop from the panel on and off.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.DatasetStore;
import MelvaVo.CentralErrorReporter;
import MelvaVo.ImageExportUtil;
import MelvaVo.Series2;
import MelvaVo.SeriesImageKey;
import MelvaVo.Study2;

import StringUtilities.StringPad;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.GridIndexEvent;
import Viewer.Event.ViewingAreaEvent;
import Viewer.Event.ViewingAreaPanelEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.Dataset.BaseDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ErrorDataset;
import Viewer.Imaging.Dataset.PersistentImageIds;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Layout.StudyOrderId;
import Viewer.MouseHandler.AbstractDragAndDropListener;
import Viewer.MouseHandler.MouseHandlerSource;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.MouseHandler.ViewingAreaMouseListener;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Util.DataSourceManager;
import Viewer.Util.Log;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.viewer.datasource.SeriesQueueListener;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ContainerListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * ViewingArea
 */
public class ViewingArea implements Printable
{
    /**
     * DEFAULT lets resolveOverlay return the caller's own flag; ON and OFF override that flag
     * either way.
     */
    public static enum OverlayState { DEFAULT, ON, OFF };

    /**
     * Delay of the one-shot Swing timer built in startTimer: its listener runs 500 ms after the
     * timer is started or restarted, and only once.
     */
    private static final int TIMER_DELAY_MS = 500;
    /**
     * Largest coordinate distance that setLocation still treats as no move, so tiny changes of the
     * 3D cursor fire no Cursor3DMoveEvent.
     */
    private static final double POSITION_TOLERANCE = 0.0001;

    private final BaseViewerFrame frame;
    private final ViewingAreaImageFactory imageFactory;
    /**
     * Swapped as a whole by setState; every read of the grid, layout, selected index, overlay
     * flags or cursor location goes through this object, so replacing it changes all of them at
     * once.
     */
    private ViewingAreaState state;
    private final GridLayoutPolicy layoutPolicy;
    /**
     * Set by setPrinting and cleared by every setState.
     */
    private boolean printing;
    /**
     * Built lazily by the first startTimer call and reused after that.
     */
    private Timer timer;
    /**
     * The same instance is added to the data source model in the constructor and removed in
     * dispose; removal needs this exact object.
     */
    private SeriesQueueListener queueListener;

    private final ViewingAreaDragAndDropSourceListener dragListener;
    private final AbstractDragAndDropListener dropListener;
    private final MouseHandlerSource mouseHandlerSource;
    private final ViewingAreaMouseListener mouseListener;

    private final JPanel panel;

    /**
     * Nesting depth of suspendRefresh calls; while above zero refreshAll only records that a
     * refresh is due, and the last resumeRefresh performs it.
     */
    private int refreshSuspensions;
    /**
     * Set by refreshAll while refreshSuspensions is above zero; resumeRefresh clears it when it
     * runs the deferred refresh.
     */
    private boolean refreshPending;

    /**
     * The order of steps matters: newState is filled with its layout, viewing grid and overlay
     * state before setState, because setState reads the grid size and layout and fires an event
     * through the frame. The mouse listener is attached only once the state is in place.
     */
    public ViewingArea( final String name, final BaseViewerFrame frame,
        final ViewingAreaImageFactory factory, final MouseHandlerSource mouseHandlerSource )
    {
        // The panel starts with a layout built from a one-by-one Grid; setGridLayout later
        // replaces it with the state's GridLayoutManager.
        panel = new TooltipPanel( this, name, SeriesListHelper.wrapInLayout( new Grid( 1, 1 ) ) );
        this.frame = frame;
        imageFactory = factory;
        final ViewingAreaState newState = new ViewSlotState();
        // The factory builds the layout policy with this half-built area, and the policy is
        // released first in dispose.
        layoutPolicy = factory.createLayoutPolicy( this );
        this.mouseHandlerSource = mouseHandlerSource;
        newState.setGridLayout( factory.getLayout() );
        newState.setViewingGrid( new ViewingGrid( this, factory ) );
        newState.setOverlayState( imageFactory.getDefaultOverlayState() );
        queueListener = createQueueListener();
        // Removed again in dispose through the same queueListener field.
        DataSourceManager.getInstance().getDataSourceManager().getModel().addListener( queueListener );
        dragListener = imageFactory.createDragSourceListener( this );
        dropListener = imageFactory.createDragAndDropListener( this );
        // setState refreshes every series view in the new grid and applies its layout, so grid,
        // layout and overlay must already be set on newState.
        setState( newState );
        mouseListener = new ViewingAreaMouseListener( this );
        // A single listener object receives clicks, motion and wheel events; dispose removes it
        // from all three lists.
        getPanel().addMouseListener( mouseListener);
        getPanel().addMouseMotionListener( mouseListener );
        getPanel().addMouseWheelListener( mouseListener );
        getPanel().setBackground( Color.BLACK );
        getPanel().setName( name );
    }

    public JPanel getPanel()
    {
        return panel;
    }

    public GridLayoutPolicy getLayoutPolicy()
    {
        return layoutPolicy;
    }

    ViewingAreaState getState()
    {
        return state;
    }

    /**
     * Subclasses can return false to silence the state, panel, grid-index and cursor events sent
     * from this class; the ViewingAreaEvent at the end of refreshViews is sent without this check.
     */
    protected boolean shouldFireEvents()
    {
        return true;
    }

    /**
     * Prints this area's toString and then, for each of the layout's cells, the index followed by
     * that element printed one indent level deeper.
     */
    public void dump( final PrintStream out, final int indent )
    {
        final String prefix = StringPad.getIndentSpaces( indent );
        out.println( prefix + this );
        final ViewingGridElement[] elemArray = getViewingElements();
        for ( int i = 0; i < elemArray.length; i++ )
        {
            out.println( prefix + i + ":" );
            elemArray[i].printIndented( out, indent + 1 );
        }

    }

    /**
     * Looked up through the frame's session on every call, so a change of session store is seen
     * right away.
     */
    public DatasetStore getSeriesSet()
    {
        return getFrame().getSession().getDatasetStore();
    }

    /**
     * Setting a new state also clears the printing flag and re-applies each view's layout model
     * before the state's layout is applied; listeners then get a ViewingAreaStateEvent.
     */
    public void setState( final ViewingAreaState newState )
    {
        state = newState;
        printing = false;
        refreshSeriesViews();
        applyGridLayout( state.getGridLayout() );
        if ( shouldFireEvents() )
        {
            getFrame().fireEvent( new ViewingAreaStateEvent( this ) );
        }
    }

    private SeriesQueueListener createQueueListener()
    {
        return new ViewingAreaDataSourceListener( this );
    }

    /**
     * Loops over the full viewing grid size, not the layout's cell count, so elements beyond the
     * visible cells are refreshed as well.
     */
    private void refreshSeriesViews()
    {
        for ( int i = 0; i < getViewingGrid().getSize(); i++ )
        {
            refreshSeriesView( i );
        }
    }

    private void refreshSeriesView( final int i )
    {
        final SeriesView view = getSeriesViewAt( i );
        if ( view == null )
        {
            return;
        }
        // Handing the view its own layout model makes it apply that model again; empty slots were
        // skipped just above.
        view.setLayoutModel( view.getLayoutModel() );
    }

    private ViewingGrid getViewingGrid()
    {
        return getState().getViewingGrid();
    }

    /**
     * Stores the layout in the state only; the panel's AWT layout manager changes only through
     * setLayoutManager.
     */
    private void applyGridLayout( final GridLayoutManager o )
    {
        getState().setGridLayout( o );
    }

    public GridLayoutManager getGridLayout()
    {
        return getState().getGridLayout();
    }

    public String getName()
    {
        return getPanel().getName();
    }

    @Override
    public String toString()
    {
        // The result has the form "ViewingArea " + name, then the layout's text, then ": Viewing
        // Grid = [ e0, e1 ]" over the whole viewing grid, empty slots shown as null.
        final StringBuilder builder = new StringBuilder( "ViewingArea " + getName() );
        builder.append( getGridLayout() );
        builder.append( ": Viewing Grid = [ " );
        for ( int i = 0; i < getViewingGrid().getSize(); i++ )
        {
            if ( i > 0 )
            {
                builder.append( ", " );
            }
            builder.append( getGridElement( i ) );
        }
        builder.append( " ]" );
        return builder.toString();
    }

    public ViewingGridElement getGridElement( final int location )
    {
        return getViewingGrid().getViewingGridElement( location );
    }

    /**
     * Bounds are checked against the viewing grid size, not the cell count, so a location beyond
     * the visible cells can still return a view; null for an out-of-range location or an empty
     * slot.
     */
    public SeriesView getSeriesViewAt( final int location )
    {
        if ( location < 0 || location >= getViewingGridSize() )
        {
            return null;
        }
        final ViewingGridElement elem = getGridElement( location );
        if ( elem == null )
        {
            return null;
        }
        return elem.getSeriesView();
    }

    /**
     * The factory flag and the drag source are switched together; refreshViews calls this with the
     * factory's current flag so the drag source follows it after each rebuild.
     */
    public void setEnabled( final boolean isEnabled )
    {
        imageFactory.setEnabled( isEnabled );
        if ( isEnabled )
        {
            startDrag();
        }
        else
        {
            stopDrag();
        }
    }

    public void startDrag()
    {
        dragListener.start();
    }

    public void stopDrag()
    {
        dragListener.stop();
    }

    public void toggleSuperSeries( int location )
    {
        getViewingGrid().toggleSuperSeries( location );
    }

    public boolean isSuperSeries( int location )
    {
        return getViewingGrid().isSuperSeries( location );
    }

    /**
     * Does nothing when the factory is disabled. After the swap the target location holds the
     * element that was dragged, and the selection moves there keeping that view's selected image
     * index, then the panel is rebuilt.
     */
    public void swapSeriesViews( final SeriesView dragSource, final SeriesView dragTarget )
    {
        final int sourceLocation = dragSource.getPosition();
        final int targetLocation = dragTarget.getPosition();

        if ( ! imageFactory.isEnabled() )
        {
            return;
        }

        Log.debug( "ViewingArea swapping between " + sourceLocation + " and " + targetLocation );
        getViewingGrid().swapElements( sourceLocation, targetLocation );
        final SeriesView selectedView = getSeriesViewAt( targetLocation );
        if ( selectedView != null )
        {
            selectImage( targetLocation, selectedView.getSelectedImageIndex() );
        }
        else
        {
            Log.error( "Source location " + sourceLocation +" does not have a series view; cannot set selection." );
        }
        refreshViews();
    }

    /**
     * Takes a point in screen coordinates; returns the series view that owns the image view under
     * it, or null when the point is over no image view.
     */
    public SeriesView getSeriesViewAt( final Point point )
    {
        final ImageView view = getImageViewAtScreen( point );
        if ( view == null )
        {
            return null;
        }
        return view.getContext();
    }

    public SeriesView getSelectedSeriesView()
    {
        return getSeriesViewAt( getState().getCurrentIndex() );
    }

    /**
     * Whether the area's image sets show one image each, so that stacking changes only the view on
     * a series' selected image index; in an image layout every cell of the series changes.
     */
    public boolean getActiveImageSet()
    {
        // Returns false as soon as one view holds more than one image view; an area with no views
        // counts as true.
        for ( final Iterator iter = getSeriesViews().iterator(); iter.hasNext(); )
        {
            if ( ( (SeriesView)iter.next() ).getImageViewCount() > 1 )
            {
                return false;
            }
        }
        return true;
    }

    public ViewingGridElement getSelectedGridElement()
    {
        return getGridElement( getSelectedIndex() );
    }

    /**
     * Covers locations below both the cell count and the grid size, skips empty slots, and keeps
     * grid order, which refreshComponents relies on when it re-adds views to the panel.
     */
    public List getSeriesViews()
    {
        final List result = new ArrayList();
        final int max = Math.min( getGridCellCount(), getViewingGrid().getSize() );
        for ( int i = 0; i < max; i++ )
        {
            final SeriesView view = getSeriesViewAt( i );
            if ( view != null )
            {
                result.add( view );
            }
        }
        return result;
    }

    public List getHistorySeries()
    {
        return getViewingGrid().getHistorySeries();
    }

    public void resetGrid()
    {
        getViewingGrid().resetElements();
        refreshViews();
    }

    /**
     * The location must lie between 0 and the cell count minus one, as isValidIndex checks;
     * anything else is ignored without a message. The grid is grown so the location exists before
     * it is written.
     */
    private void openDatasetAt( final int location, final ImageDataset dataset,
            final SeriesViewDescription info )
    {
        if ( !isValidIndex( location ) )
        {
            return;
        }
        getViewingGrid().ensureSize( location + 1 );

        try
        {
            ViewingGridElement elem;
            // The instanceof tests run in this order, so a dataset matching both types is built
            // with the key image factory.
            if ( dataset instanceof KeyImageSeries )
            {
                elem = ViewingGridElement.forKeyImageSeries( (KeyImageSeries)dataset, info, getViewingGrid().computeOrderId( dataset, location ) );
            }
            else if ( dataset instanceof BaseDataset )
            {
                elem = ViewingGridElement.forDataset( (BaseDataset)dataset, info, getViewingGrid().computeOrderId( dataset, location ) );
            }
            else
            {
                // Any other ImageDataset is refused here; such data goes in through the series uid
                // and index placement methods.
                throw new IllegalStateException(
                        "Use ViewingArea.setDatasetIdAtGridIndex( gridLocation, seriesUid, datasetIndex, seriesViewDescription  )" );
            }

            getViewingGrid().setViewingGridElement( location, elem );
            refreshViews();
        } catch ( final OutOfMemoryError e )
        {
            final ViewingGridElement elem = getGridElement( location );
            SeriesHeader header = getSeriesSet().getSeriesHeader( elem.getSeriesInstanceUid() );
            Log.exception( "Out of memory when opening series " + elem.getSeriesInstanceUid(), e );
            CentralErrorReporter.getInstance().reportOutOfMemory( getFrame().getSession(), header );
        }
    }

    /**
     * Every grid slot is reset to the null dataset: the array holds grid locations, not
     * selections, one entry for each slot of the grid.
     */
    public void resetSelections()
    {
        // Example: with a grid of four slots the array is {0, 1, 2, 3} and every slot gets the
        // null dataset.
        final int[] selections = new int[getViewingGridSize()];
        for ( int i = 0; i < selections.length; i++ )
        {
            selections[i] = i;
        }
        reloadViews( selections, null );
    }

    /**
     * Each listed location gets a null-dataset element that keeps the old element's layout, so
     * each location must already hold an element. With a null orderId an order id is worked out
     * per location; the panel is rebuilt once at the end.
     */
    public void reloadViews( final int[] gridLocations, final OrderId orderId )
    {
        for ( int i = 0; i < gridLocations.length; i++ )
        {
            final int location = gridLocations[i];
            final ViewingGridElement original = getGridElement( location );
            final OrderId order = ( orderId != null ? orderId : getViewingGrid()
                    .computeOrderId( DatasetDefaults.getNullDataset(), location ) );
            final ViewingGridElement newElem = ViewingGridElement
                    .forNullDataset( 
                    		DatasetDefaults.getNullDataset(),
                    		original.getLayout(), 
                    		order );
            getViewingGrid().setViewingGridElement( location, newElem );
        }
        refreshViews();
    }

    /**
     * Returns the grid's changed flag. The cursor update and the entry added to the stacking
     * session happen on every call, even when nothing changed.
     */
    private boolean loadDataset( final int location, final ImageDataset dataset )
    {
        final boolean isChanged = getViewingGrid().loadDatasetAt( location, dataset );
        updateFrameCursor( true );
        getFrame().getStackingSession().addDataItem( dataset.getSeries() );      
        return isChanged;
    }

    /**
     * Scans from the last cell down and returns one past the highest cell that holds a dataset,
     * not the number of filled cells. Example: with four cells where only 0 and 2 are filled, cell
     * 3 is empty, cell 2 matches, result 3.
     */
    public int getOccupiedCount()
    {
        for ( int i = getGridCellCount() - 1; i >= 0; i-- )
        {
            final ViewingGridElement elem = getGridElement( i );
            if ( elem != null && !elem.getDatasetId().equals( SeriesImageKey.EMPTY ) )
            {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * First grid location whose element has an equal dataset key, scanning the full grid; -1 when
     * there is none.
     */
    public int indexOfDataset( final SeriesImageKey id )
    {
        for ( int i = 0; i < getViewingGrid().getSize(); i++ )
        {
            final ViewingGridElement elem = getGridElement( i );
            if ( elem != null && id.equals( elem.getDatasetId() ) )
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same match as indexOfDataset, scanning from the end, so it finds the last location.
     */
    public int lastIndexOfDataset( final SeriesImageKey id )
    {
        for ( int i = getViewingGrid().getSize() - 1; i >= 0; i-- )
        {
            final ViewingGridElement elem = getGridElement( i );
            if ( elem != null && id.equals( elem.getDatasetId() ) )
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Smallest first location among the elements' datasets; MAX_VALUE marks that nothing was found
     * and becomes -1. Example: datasets first found at 3 and at 1 give 1; an empty array gives -1.
     */
    public int firstIndexOf( final ViewingGridElement[] elements )
    {
        int result = Integer.MAX_VALUE;
        for ( final ViewingGridElement element : elements )
        {
            final int idx = indexOfDataset( element.getDatasetId() );
            if ( idx != -1 && idx < result )
            {
                result = idx;
            }
        }
        return ( result == Integer.MAX_VALUE ? -1 : result );
    }

    /**
     * Largest last location among the elements' datasets, starting from -1, so no match and an
     * empty array both give -1.
     */
    public int lastIndexOf( final ViewingGridElement[] elements )
    {
        int result = -1;
        for ( final ViewingGridElement element : elements )
        {
            final int idx = lastIndexOfDataset( element.getDatasetId() );
            if ( idx > result )
            {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Searches from startPosition to the end of the grid for the first element with this series
     * uid, skipping empty slots; -1 when none.
     */
    public int indexOfSeries( final int startPosition, final String instanceUid )
    {
        for ( int i = startPosition; i < getViewingGrid().getSize(); i++ )
        {
            final ViewingGridElement elem = getGridElement( i );
            if ( elem == null )
            {
                continue;
            }
            if ( elem.getSeriesInstanceUid().equals( instanceUid ) )
            {
                return i;
            }
        }
        return -1;
    }

    public int indexOfSeries( final Series2 series )
    {
        return indexOfSeries( 0, series.getSeriesInstanceUid() );
    }

    /**
     * Only GridLayoutManager instances pass, so once this has run the panel's layout is always the
     * kind the state keeps.
     */
    public void setLayoutManager( final LayoutManager manager )
    {
        if ( !( manager instanceof GridLayoutManager ) )
        {
            throw new IllegalArgumentException( "Tried to set the layout to a non-GridElementLayout" );
        }
        getPanel().setLayout( manager );
    }

    /**
     * changed is worked out before the new layout is stored, by equals against the old one. With
     * revert set, views showing a dataset other than their element's are dropped and rebuilt after
     * the first refresh.
     */
    public boolean setGridLayout( final GridLayoutManager layout, final boolean revert )
    {
        final boolean changed = !getGridLayout().equals( layout );
        applyGridLayout( layout );
        setLayoutManager( layout );
        refreshViews();
        if ( revert )
        {
            fillMissingSeriesViews();
        }
        if ( shouldFireEvents() )
        {
            getFrame().fireEvent( new ViewingAreaPanelEvent( this ) );
        }
        return changed;
    }

    /**
     * No event is sent while the frame reports no viewing area, or when shouldFireEvents is false.
     */
    private void fireGridIndexEvent( final int index, final ViewingGridElement elem, final boolean isLoaded )
    {
        if ( getFrame().getViewingArea() == null )
        {
            return;
        }
        if ( !shouldFireEvents() )
        {
            return;
        }
        getFrame().fireEvent( new GridIndexEvent( this, index, elem.getDatasetId(), isLoaded ) );
    }

    /**
     * The order of steps matters: elements are synced first so every cell has a view, then the
     * panel's children are rebuilt, drag state is applied again, and the layout is validated
     * before the selection is restored so the selected view is already in the panel.
     */
    public void refreshViews()
    {
        syncViewingElements();
        refreshComponents();
        setEnabled( imageFactory.isEnabled() );
        getPanel().invalidate();
        getPanel().validate();
        updateSelection();
        getPanel().repaint();
        refreshBorders();
        getFrame().fireEvent( new ViewingAreaEvent( this ) );
    }

    /**
     * The grid is grown to the cell count, then each cell is handled in one of three ways: an
     * empty slot gets a new element; a persistent-image element is loaded with the null dataset
     * and remembered; any other element is reloaded only when it has no view or its dataset is
     * disposed.
     */
    private void syncViewingElements()
    {
        getViewingGrid().ensureSize( getGridCellCount() );
        // Keys are autoboxed Integer locations, read back as Integer in fireEventsFor.
        final Map persistentMap = Maps.newHashMap();
        for ( int i = 0; i < getGridCellCount(); i++ )
        {
            ViewingGridElement elem = getGridElement( i );
            boolean isNewElement = false;
            boolean isNeverDisplayed = false;
            if ( elem == null )
            {
                elem = getViewingGrid().createElement( i );
                getViewingGrid().setViewingGridElement( i, elem );
                isNewElement = true;
                isNeverDisplayed = true;
            }
            else if ( elem.isPersistentImage() )
            {
                persistentMap.put( i, elem );
                // The null dataset stands in here until fireEventsFor places the real image after
                // the loop.
                isNewElement = loadDataset( i, DatasetDefaults.getNullDataset() );
            }
            else
            {
                if ( elem.getSeriesView() == null || elem.getSeriesView().getDataset().isDisposed() )
                {
                    isNewElement = loadDataset( i, (ImageDataset)elem.getDatasetSupplier().get() );
                    isNeverDisplayed = true;
                }
            }
            // Grid-index events are sent only for cells that were new or reloaded; isNewElement is
            // the loaded flag passed with the event.
            if ( isNeverDisplayed )
            {
                fireGridIndexEvent( i, elem, isNewElement );
            }
        }

        // Runs after the loop, so persistent cells are placed only once every cell of the grid has
        // an element.
        fireEventsFor( persistentMap );
    }

    /**
     * For each remembered persistent element, skips datasets that are DatasetDefaults; otherwise
     * places the dataset's series uid and index again as a plain image, keeping layout and
     * context. If any were placed, views that no longer match their element are rebuilt.
     */
    private void fireEventsFor( final Map persistentMap )
    {
        boolean isFireFocusEvent = false;
        for ( final Iterator iter = persistentMap.keySet().iterator(); iter.hasNext(); )
        {
            final Integer location = (Integer)iter.next();
            final ViewingGridElement elem = (ViewingGridElement)persistentMap.get( location );
            final ImageDataset dataset = (ImageDataset)elem.getDatasetSupplier().get();
            if ( dataset instanceof DatasetDefaults )
            {
                continue;
            }
            setImage( location.intValue(), dataset.getSeries().getSeriesInstanceUid(), dataset.getIndex(),
                PersistentImageId.NOT_USED, elem.getLayout(), elem.getContext() );
            isFireFocusEvent = true;
        }
        if ( isFireFocusEvent )
        {
            fillMissingSeriesViews();
        }
    }

    private void refreshComponents()
    {
        // The list is taken before the panel is cleared, so it holds the views that should stay.
        final List list = getSeriesViews();
        final Component[] components = getPanel().getComponents();
        for ( int i = 0, n = components.length; i < n; i++ )
        {
            // The cast expects every child of the panel to be a SeriesView, which holds as long as
            // children are only added through addSeriesView.
            final SeriesView view = (SeriesView)components[i];
            if ( !list.contains( view ) )
            {
                // Views leaving the panel are reset before removal; views that stay are removed
                // and added back without a reset.
                view.reset();
            }
        }
        // Removing all children and re-adding them puts them in grid order, which the grid layout
        // uses to place them.
        removeAllViews();
        for ( final Iterator iter = list.iterator(); iter.hasNext(); )
        {
            final SeriesView view = (SeriesView)iter.next();
            addSeriesView( view );
        }
    }

    private void refreshBorders()
    {
        Iterator itr = getSeriesViews().iterator();
        while ( itr.hasNext() )
        {
            final SeriesView view = (SeriesView)itr.next();
            view.refreshBorder();
        }
    }

    /**
     * Compares by identity each cell's view dataset with the one its element's supplier gives; on
     * a mismatch the view is dropped so the next refreshViews builds a fresh one, and refreshViews
     * runs only if something changed.
     */
    public void fillMissingSeriesViews()
    {
        boolean isRepainted = false;
        for ( int i = 0; i < getGridCellCount(); i++ )
        {
            final ViewingGridElement elem = getGridElement( i );
            final SeriesView view = elem.getSeriesView();
            final ImageDataset dataset = (ImageDataset)elem.getDatasetSupplier().get();
            if ( view == null || view.getDataset() != dataset )
            {
                Log.debug( this + ": filling in SeriesView at " + i );
                elem.setSeriesView( null );
                isRepainted = true;
            }
        }
        if ( isRepainted )
        {
            refreshViews();
        }
    }

    public void setError( final String message, final String reason, final String recommendedAction )
    {
        applyError( new ErrorDataset( message, reason, recommendedAction ) );
    }

    public void setError( final String message )
    {
        applyError( new ErrorDataset( message ) );
    }

    /**
     * Each cell not already showing this exact ErrorDataset object opens it, so cells showing an
     * earlier error get the new one too. The cursor is updated with false afterwards whether or
     * not a cell changed.
     */
    private void applyError( final ErrorDataset error )
    {
        boolean isRepainted = false;
        for ( int i = 0; i < getGridCellCount(); i++ )
        {
            final ViewingGridElement elem = getGridElement( i );
            final SeriesView view = elem.getSeriesView();
            if ( view == null || view.getDataset() != error )
            {
                Log.trace( this + ": filling in SeriesView with error at " + i );
                openDatasetAt( i, error, elem.getLayout() );
                isRepainted = true;
            }
        }
        if ( isRepainted )
        {
            refreshViews();
        }
        updateFrameCursor( false );
    }

    public void clearViewAt( final int location )
    {
        // Clears the element at the location in the grid, then rebuilds the panel.
        getViewingGrid().clearElement( location );
        refreshViews();
    }

    public void clearSelected()
    {
        clearViewAt( getState().getCurrentIndex() );
    }

    public void clearAllViews()
    {
        // Only the grid is cleared and the panel's children removed; there is no refreshViews, so
        // no event is sent and no new views are made.
        getViewingGrid().clearAll();
        removeAllViews();
    }

    /**
     * Releases the policy, the data-source listener, the drag source and the grid, then empties
     * the panel. After the named mouse listener is removed, any other mouse and motion listeners
     * are removed as well, and the drop target, border and cursor are cleared.
     */
    public void dispose()
    {
        layoutPolicy.dispose();
        DataSourceManager.getInstance().getDataSourceManager().getModel().removeListener( queueListener );
        stopDrag();
        getViewingGrid().dispose();
        getPanel().removeAll();
        getPanel().removeMouseListener( mouseListener );
        getPanel().removeMouseMotionListener( mouseListener );
        getPanel().removeMouseWheelListener( mouseListener );
        getPanel().setDropTarget( null );
        removeContainerListeners();
        for ( final MouseListener listener : getPanel().getMouseListeners() )
        {
            getPanel().removeMouseListener( listener );
        }
        for ( final MouseMotionListener listener : getPanel().getMouseMotionListeners() )
        {
            getPanel().removeMouseMotionListener( listener );
        }
        getPanel().setBorder( null );
        getPanel().setCursor( null );
    }

    private void removeContainerListeners()
    {
        for ( final ContainerListener listener : getPanel().getContainerListeners() )
        {
            getPanel().removeContainerListener( listener );
        }
    }

    public BaseViewerFrame getFrame()
    {
        return frame;
    }

    /**
     * While suspended, only the need for a refresh is recorded; resumeRefresh performs it later.
     */
    public void refreshAll()
    {
        if ( refreshSuspensions > 0 )
        {
            refreshPending = true;
            return;
        }
        for ( final Iterator iter = getSeriesViews().iterator(); iter.hasNext(); )
        {
            final SeriesView view = (SeriesView)iter.next();
            view.refresh();
        }
    }

    /**
     * Sets whether this area takes drags and drops (a measurement tool turns them off).
     */
    public void setInteractive(final boolean interactive)
    {
        setEnabled( interactive );
    }

    public void fitAllImages()
    {
        for ( final Iterator iter = getSeriesViews().iterator(); iter.hasNext(); )
        {
            final SeriesView view = (SeriesView)iter.next();
            view.fitImages();
        }
    }

    public void adjustAllImages()
    {
        for ( final Iterator iter = getSeriesViews().iterator(); iter.hasNext(); )
        {
            final SeriesView view = (SeriesView)iter.next();
            view.adjustImages();
        }
    }

    /**
     * The first call only builds the one-shot timer; later calls restart it, so the listener runs
     * 500 ms after the latest restart.
     */
    public void startTimer()
    {
        if ( timer == null )
        {
            final ViewingAreaActionListener listener = new ViewingAreaActionListener( this );
            timer = new Timer( TIMER_DELAY_MS, listener );
            timer.setRepeats( false );
        }
        else
        {
            timer.restart();
        }
    }

    public void stopTimer()
    {
        if ( timer != null )
        {
            timer.stop();
        }
    }

    /**
     * The stored index is clamped to the cell range first, every other view loses its selection,
     * and the chosen view is selected again keeping its selected image index.
     */
    private void updateSelection()
    {
        final int validIndex = clampIndex( getState().getCurrentIndex() );
        final SeriesView selectedView = getSeriesViewAt( validIndex );
        final Iterator iter = getSeriesViews().iterator();
        while ( iter.hasNext() )
        {
            final SeriesView view = (SeriesView)iter.next();
            if ( view != selectedView )
            {
                view.clearSelection();
            }
        }
        if ( selectedView != null )
        {
            selectImage( validIndex, selectedView.getSelectedImageIndex() );
        }
    }

    /**
     * Example with four cells: -2 gives 0, 7 gives 3, 2 stays 2. With no cells max is -1, so 0
     * gives -1.
     */
    private int clampIndex( final int index )
    {
        if ( index < 0 )
        {
            return 0;
        }
        final int max = getGridCellCount() - 1;
        if ( index > max )
        {
            return max;
        }
        return index;
    }

    /**
     * True only for 0 up to the cell count minus one; with no cells no index passes, since 0
     * clamps to -1 and -1 clamps to 0.
     */
    private boolean isValidIndex( final int index )
    {
        return clampIndex( index ) == index;
    }

    public void selectView( final int location )
    {
        final SeriesView view = getSeriesViewAt( location );
        // An empty cell is selected at image 0; otherwise the view keeps its current image.
        selectImage( location, view == null ? 0 : view.getSelectedImageIndex() );
    }

    /**
     * Negative locations are ignored; a location past the last cell is clamped to it. The old view
     * loses its selection only when it differs from the new one, and the index is stored even when
     * the cell has no view.
     */
    public void selectImage( final int location, final int slice )
    {
        if ( location < 0 )
        {
            return;
        }
        final SeriesView oldView = getSelectedSeriesView();
        final int validIndex = clampIndex( location );
        final SeriesView newView = getSeriesViewAt( validIndex );
        if ( oldView != null )
        {
            if ( newView != oldView )
            {
                oldView.clearSelection();
            }
        }
        getState().setCurrentIndex( validIndex );
        if ( newView != null )
        {
            newView.setSelectedImage( true, slice );
        }
        else
        {
            Log.error( "New selection location " + validIndex +" does not have a series view; cannot set selection." );
        }
        updateSelectedDisplay();
    }

    /**
     * Refreshes the selected view of whichever area the frame reports, which need not be this one;
     * any missing link ends the call quietly.
     */
    public void updateSelectedDisplay()
    {
        final BaseViewerFrame frame = getFrame();
        if ( frame == null )
        {
            return;
        }
        final ViewingArea viewingArea = frame.getViewingArea();
        if ( viewingArea == null )
        {
            return;
        }
        final SeriesView view = viewingArea.getSelectedSeriesView();
        if ( view == null )
        {
            return;
        }
        view.refreshDisplayState();
    }

    public int getSelectedIndex()
    {
        return getState().getCurrentIndex();
    }

    public GridLayoutManager getGridLayoutManager()
    {
        return getGridLayout();
    }

    /**
     * The flag is passed on to the frame's setFullScreen, and the cursor is then taken from the
     * factory.
     */
    private void updateFrameCursor( final boolean isCursorVisible )
    {
        getFrame().setFullScreen( isCursorVisible );
        getPanel().setCursor( imageFactory.getCursor() );
    }

    /**
     * 0 while no layout is set, so loops bounded by the cell count run zero times.
     */
    public int getGridCellCount()
    {
        if ( getGridLayout() == null )
        {
            return 0;
        }
        return getGridLayout().getCellCount();
    }

    public int getViewingGridSize()
    {
        return getViewingGrid().getSize();
    }

    /**
     * False for out-of-range locations and empty slots; otherwise compares the element's key with
     * a key built from uid and index.
     */
    public boolean hasDatasetAt( final int location, final String uid, final int index )
    {
        final ViewingGrid grid = getViewingGrid();
        if ( location < 0 || location >= grid.getSize() )
        {
            return false;
        }
        final ViewingGridElement elem = grid.getViewingGridElement( location );
        return elem != null && elem.getDatasetId().equals( new SeriesImageKey( uid, index ) );
    }

    public void setImage( final int location, final String uid, final int index, final PersistentImageId id,
        final SeriesViewDescription info, final ViewingGridElementContext context )
    {
        // The panel is rebuilt only when placeImage changed the grid.
        if ( placeImage( location, uid, index, id, info, context ) )
        {
            refreshViews();
        }
    }

    /**
     * The id is checked against uid and index before anything else. With NOT_USED, a cell already
     * holding that uid and index is left alone and false comes back; a persistent id always
     * replaces the cell, with the order id taken from the series' study.
     */
    public boolean placeImage( final int location, final String uid, final int index, final PersistentImageId id,
        final SeriesViewDescription info, final ViewingGridElementContext context )
    {
        PersistentImageIds.checkIdConsistency( uid, index, id );
        getViewingGrid().ensureSize( location + 1 );
        if ( id.equals( PersistentImageId.NOT_USED ) )
        {
            if ( hasDatasetAt( location, uid, index ) )
            {
                return false;
            }
            getViewingGrid().setViewingGridElement( location,
                ViewingGridElement.forContext(
                	context, new SeriesImageKey( uid, index ), info, getOrderId( uid, index, location ), getSeriesSet(), getFrame().getStackingSession() ) );
        }
        else
        {
            // The series must be known to the store here, since its study is read without a null
            // check.
            final Study2 study = getSeriesSet().getSeries( uid ).getStudy();
            getViewingGrid().setViewingGridElement( location,
                ViewingGridElement.forPersistentImage( context, id, info, new StudyOrderId( study ), getSeriesSet() ) );
        }        
        return true;
    }

    public void placeDataset( final int location, final SeriesImageKey dataset, final SeriesViewDescription info )
    {
        // System-context placement of a plain series image, by the dataset key's uid and image
        // number.
        setImage( location, dataset.getSeriesUid(), dataset.getImageNumber(), PersistentImageId.NOT_USED, info,
            ViewingGridElementContext.SYSTEM );
    }

    public void placeSeries( final int location, final String uid, final int index, final SeriesViewDescription info )
    {
        final ViewingGridElement elem = ViewingGridElement.forContext(
            ViewingGridElementContext.SYSTEM, new SeriesImageKey( uid, index ), info, getOrderId( uid, index, location ), getFrame()
                        .getSession().getDatasetStore(), getFrame().getStackingSession() );
        // Uses insertElement where the other placement methods overwrite the slot, and rebuilds
        // right away.
        getViewingGrid().insertElement( location, elem );
        refreshViews();
    }

    public void showDataset( final int location, final ImageDataset dataset,
            final SeriesViewDescription info )
    {
        // A negative location stands for the currently selected cell.
        int position = location;
        if ( position < 0 )
        {
            position = getSelectedIndex();
        }
        openDatasetAt( position, dataset, info );
    }

    /**
     * Shows a message dataset (one that holds only a message, no images) in the cell at the
     * location.
     */
    public void setMessage( final int location, final ImageDataset message, final SeriesViewDescription info )
    {
        openDatasetAt( location, message, info );
    }

    /**
     * A negative index stands for the selected cell. Unlike openDatasetAt there is no range check,
     * and every dataset is wrapped with forDataset.
     */
    public void replaceDataset( int index, final ImageDataset dataset,
            final SeriesViewDescription info )
    {
        if ( index < 0 )
        {
            index = getSelectedIndex();
        }
        final ViewingGridElement elem = ViewingGridElement
                .forDataset( dataset, info, getViewingGrid().computeOrderId( dataset, index ) );
        getViewingGrid().setViewingGridElement( index, elem );
        refreshViews();
    }

    public void regenerateSeriesView( final int location )
    {
        final SeriesView view = getSeriesViewAt( location );
        if ( view == null )
        {
            throw new IllegalStateException(
                    "ViewingArea.regenerateSeriesView must have a valid SeriesView at the specified grid Location." );
        }
        // Dataset and layout are read before the element is cleared, because clearing removes the
        // view that holds them.
        final ImageDataset dataset = view.getDataset();
        final SeriesViewDescription info = view.getLayoutInfo();
        getViewingGrid().clearElement( location );
        showDataset( location, dataset, info );
    }

    @Override
    public int print( final Graphics g, final PageFormat pf, final int pi ) throws PrinterException
    {
        // One page only: index 0 is printed and 0 (PAGE_EXISTS) returned; any other index returns
        // 1, Printable's NO_SUCH_PAGE.
        if ( pi != 0 )
        {
            return 1;
        }
        final ViewingAreaPrinter printer = new ViewingAreaPrinter( this );
        // Whether a header is printed comes from the session's preference node on each print call.
        final boolean includeHeader = ViewerPreferences.isIncludeHeader( getFrame().getSession().getPreferences()
                .getPreferenceNode() );
        ImageExportUtil.print( g, pf, getPanel(), printer, getFrame().getSession().getUsername(), includeHeader );
        return 0;
    }

    public void setPrinting( final boolean isPrinting )
    {
        printing = isPrinting;
    }

    public boolean isPrinting()
    {
        return printing;
    }

    public void toggleOverlay()
    {
        // Takes the selected view's current visibility and stores the opposite as an explicit ON
        // or OFF, so DEFAULT is left after the first toggle.
        setOverlayVisible( !isOverlayShown() );
    }

    private boolean isOverlayShown()
    {
        return getSelectedSeriesView().isVisibleInArea();
    }

    private void setOverlayVisible( final boolean isVisible )
    {
        getState().setOverlayState( isVisible ? OverlayState.ON : OverlayState.OFF );
        getPanel().repaint();
    }

    public OverlayState getOverlayState()
    {
        return getState().getOverlayState();
    }

    public void setOverlayState( final OverlayState state )
    {
        getState().setOverlayState( state );
    }

    /**
     * Example: with DEFAULT, resolveOverlay(false) is false and resolveOverlay(true) is true; with
     * ON both give true, with OFF both give false.
     */
    boolean resolveOverlay( boolean isEnabled )
    {
        final OverlayState state = getState().getOverlayState();
        if ( state.equals( OverlayState.DEFAULT ) )
        {
            return isEnabled;
        }
        else
        {
            return state.equals( OverlayState.ON );
        }
    }

    public boolean isOverlayEnabled()
    {
        return getState().isOverlayEnabled();
    }

    public void setOverlayEnabled( final boolean enabled )
    {
        getState().setOverlayEnabled( enabled );
    }

    /**
     * The factory is told the new value read back after the change.
     */
    public void toggleOverlayEnabled()
    {
        setOverlayEnabled( !isOverlayEnabled() );
        imageFactory.notifyOverlayChanged( isOverlayEnabled() );
    }

    public void applyImageSettings()
    {
        final Iterator iter = getSeriesViews().iterator();
        while ( iter.hasNext() )
        {
            final SeriesView view = (SeriesView)iter.next();
            view.applyImageSettings();
        }
    }

    /**
     * One entry per layout cell, in grid order; entries can be null where a slot was never filled.
     */
    public ViewingGridElement[] getViewingElements()
    {
        final ViewingGridElement[] result = new ViewingGridElement[getGridCellCount()];
        for ( int i = 0; i < result.length; i++ )
        {
            result[i] = getGridElement( i );
        }
        return result;
    }

    /**
     * Matches by object identity against the datasets of the views in the panel's cells.
     */
    public boolean containsDataset( final ImageDataset compositeDataset )
    {
        for ( Iterator iter = getSeriesViews().iterator(); iter.hasNext(); )
        {
            SeriesView v = (SeriesView)iter.next();
            if ( compositeDataset == v.getDataset() )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by study identity; views with no data source are skipped.
     */
    public boolean containsStudy( final Study2 study )
    {
        Iterator iter = getSeriesViews().iterator();
        while ( iter.hasNext() )
        {
            SeriesView v = (SeriesView)iter.next();
            Series2 ds = v.getDataSource();
            if ( ds != null && study == ds.getStudy() )
            {
                return true;
            }
        }
        return false;
    }

    public AbsoluteLocation toAbsoluteLocation( final FrameOfReference frameOfReference )
    {
        return getState().toAbsoluteLocation( frameOfReference );
    }

    /**
     * The old location is read in the new cursor's frame of reference before the new one is
     * stored. The event fires only when the cursor moved beyond the tolerance or changed frame;
     * the views are refreshed in either case, unless refresh is suspended.
     */
    public void setLocation( final ImageView source, final AbsoluteLocation lastCursor )
    {
        final AbsoluteLocation oldLocation = toAbsoluteLocation( lastCursor.getFrameOfReference() );
        getState().setAbsoluteLocation( lastCursor );
        if ( shouldFireEvents() && !isNearLocation( lastCursor, oldLocation , POSITION_TOLERANCE) )
        {
            final Cursor3DMoveEvent e = new Cursor3DMoveEvent( source, oldLocation, lastCursor );
            getFrame().fireEvent( e );
        }
        refreshAll();
    }

    public void setAbsoluteLocation( final AbsoluteLocation absoluteLocation )
    {
        getState().setAbsoluteLocation( absoluteLocation );
    }

    /**
     * Two nulls count as near and a single null as not; otherwise both the frame of reference and
     * the 4D coordinate within the distance must match.
     */
    private boolean isNearLocation( AbsoluteLocation location, AbsoluteLocation other, double distance )
    {
        if ( location == null && other == null )
        {
            return true;
        }
        if ( location == null || other == null )
        {
            return false;
        }
        return ( other.getFrameOfReference().equals( location.getFrameOfReference() ) &&
                other.getCoordinate4D().isNear( location.getCoordinate4D(),  distance ) );
    }

    /**
     * A uid unknown to the store yields the current order id; otherwise the order id is worked out
     * from the series frame at seriesIndex and the slot.
     */
    private OrderId getOrderId( final String uid, final int seriesIndex, final int slot )
    {
        final Series2 series = getSeriesSet().getSeries( uid );
        if ( series == null )
        {
            return OrderIdUtilities.CURRENT_ORDER_ID;
        }
        return getViewingGrid().computeOrderId( series.getFrame( seriesIndex ), slot );
    }

    /**
     * Scans from the last cell down and returns the first cell whose dataset is not empty by
     * isEmpty2, or -1 when all are.
     */
    public int findLastNonEmptyIndex()
    {
        for ( int i = getGridCellCount() - 1; i >= 0; i-- )
        {
            SeriesView view = getSeriesViewAt( i );
            ImageDataset ds = view.getDataset();
            if ( ds.isEmpty2() )
            {
                continue;
            }
            return i;
        }
        return -1;
    }

    public void resetElements()
    {
        getViewingGrid().resetElements();
    }

    public void restoreElements( final List list )
    {
        getViewingGrid().restoreElements( list );
    }

    public Marker getMarker( final int position )
    {
        return getViewingGrid().saveRestoreState( position );
    }

    public Marker createRestoreState( final BaseDataset dataset, final SeriesViewDescription layout )
    {
        return getViewingGrid().createRestoreState( dataset, layout );
    }

    public ImageView getImageViewAtScreen( final Point screenPoint )
    {
        // Screen coordinates are turned into panel coordinates first.
        return getImageViewAt( GuiUtilities.convertPointFromScreen( getPanel(), screenPoint ) );
    }

    public ImageView getImageViewAt( final Point p )
    {
        // Finds the deepest component at the panel point and returns its nearest ImageView
        // ancestor.
        return GuiUtilities.getAncestorOfClass(
                SwingUtilities.getDeepestComponentAt( getPanel(), p.x, p.y ), ImageView.class );
    }

    public MouseHandlerSource getMouseHandlerSource()
    {
        return mouseHandlerSource;
    }

    public void repaintPanel()
    {
        getPanel().repaint();
    }
    public void invalidatePanel()
    {
        getPanel().invalidate();
    }
    public void validatePanel()
    {
        getPanel().validate();
    }
    public void revalidatePanel()
    {
        getPanel().revalidate();
    }
    public void setCursor( final Cursor cursor )
    {
        getPanel().setCursor( cursor );
    }

    private void addSeriesView( final SeriesView view )
    {
        getPanel().add( view );
    }

    private void removeAllViews()
    {
        getPanel().removeAll();
    }

    /**
     * Identity search over locations below both the cell count and the grid size; -1 for null or a
     * view not shown in a cell.
     */
    public int indexOfSeriesView( SeriesView view )
    {
        if ( view == null )
        {
            return -1;
        }
        final int max = Math.min( getGridCellCount(), getViewingGrid().getSize() );
        for ( int i = 0; i < max; i++ )
        {
            if ( view == getSeriesViewAt( i ) )
            {
                return i;
            }
        }
        // not found:
        return -1;
    }

    /** Re-applies the layout model of the series view at the location. */
    public void refreshSeries( final int location )
    {
        refreshSeriesView( location );
    }

    /** Flashes the border of the selected series view. */
    public void flashHighlight()
    {
        final SeriesView view = getSelectedSeriesView();
        if ( view != null )
        {
            view.setHighlighted( true );
        }
    }

    /** Shows the scroller of the selected image view of the selected series view. */
    public void showScroller()
    {
        final SeriesView view = getSelectedSeriesView();
        if ( view != null && view.getSelectedView() != null )
        {
            view.getSelectedView().showScroller();
        }
    }

    /** Hides the scroller of every image view of this area. */
    public void hideScroller()
    {
        for ( final Iterator iter = getSeriesViews().iterator(); iter.hasNext(); )
        {
            final ImageView[] views = ( (SeriesView)iter.next() ).getImageViews();
            for ( int i = 0; i < views.length; i++ )
            {
                views[i].hideScroller();
            }
        }
    }

    /**
     * Drag and drop from this area stays off for the rest of the current press once a drag
     * gesture has begun or a control point is being dragged; releasing the mouse turns it back on
     * when the factory is enabled.
     */
    public void setDragEnabled( final boolean enabled )
    {
        // Enabling only restarts the drag source while the factory is enabled; disabling always
        // stops it.
        if ( enabled && imageFactory.isEnabled() )
        {
            startDrag();
        }
        else if ( !enabled )
        {
            stopDrag();
        }
    }

    /** A control point is being dragged: no drag and drop for this press. */
    public void cancelDrag()
    {
        setDragEnabled( false );
    }

    /** An exclusive control-point drag has ended: drag and drop is allowed again. */
    public void clearExclusiveDrag()
    {
        setDragEnabled( true );
    }

    public void setPressed( final boolean pressed )
    {
        // Only a release acts; a press leaves drag state as it is.
        if ( !pressed )
        {
            setDragEnabled( true );
        }
    }

    /** While the stack slider is dragged no drag and drop starts from this area. */
    public void setDragging( final boolean dragging )
    {
        setDragEnabled( !dragging );
    }

    /**
     * Each call must be matched by one resumeRefresh before deferred refreshes run again.
     */
    public void suspendRefresh()
    {
        refreshSuspensions++;
    }

    /** Ends one suspendRefresh; the last one performs the refresh asked for in between. */
    public void resumeRefresh()
    {
        // The guard keeps the count from dropping below zero when resume is called more often than
        // suspend.
        if ( refreshSuspensions > 0 )
        {
            refreshSuspensions--;
        }
        if ( refreshSuspensions == 0 && refreshPending )
        {
            refreshPending = false;
            refreshAll();
        }
    }

    /** Ends a slider drag: every suspension is lifted and drag and drop is allowed again. */
    public void clearDragState()
    {
        // Forcing the count to one lets the single resume below reach zero and flush any pending
        // refresh, whatever depth of nesting was reached.
        refreshSuspensions = 1;
        resumeRefresh();
        setDragEnabled( true );
    }
}
