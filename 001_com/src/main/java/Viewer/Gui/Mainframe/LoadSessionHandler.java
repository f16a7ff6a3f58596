/*
 * Turns launch options into a load request and runs it for each session passed to onSession. The
 * constructor fixes the request type, the data-source choice, the view-only intention and the
 * LoadInitialiser strategy. onSession runs a LoadOrderTask through the event queue and waits for
 * it. loadOrder resolves the data source and finds an existing frame for the workflow item, if
 * any, then marks and raises that frame. It then starts an asynchronous search whose results go to
 * a LoadCallback, and stores the search's Cancellable in the LoadContext.
 */
package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Match;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;
import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoadUtils;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

/**
 * Loads the order of a session according to the launch options.
 */
public class LoadSessionHandler implements SessionListener
{
    /**
     * Holds the series UIDs followed by the visible UIDs. It is filled only when visible UIDs are
     * given, and LoadOrderTask hands it to each LoadContext.
     */
    final List pendingItems;
    final LoadRequestType requestType;
    /**
     * Taken from isMaximised. loadOrder treats it as the local flag, so true loads from the local
     * data source.
     */
    final boolean intelePacs;
    final LoadInitialiser searchStrategy;
    final boolean showFrame;
    /**
     * Taken from isDebug. When true, the load intention is VIEW instead of UNKNOWN_INTENTION.
     */
    private final boolean viewOnly;

    public LoadSessionHandler( InitialisationParameters options )
    {
        super();
        requestType = LoadRequestFactory.getRequestType( options );
        intelePacs = options.isMaximised();
        viewOnly = options.isDebug();
        // Always true for this handler, so glass-pane changes on frames are applied.
        showFrame = true;
        pendingItems = Lists.newArrayList();
        if( hasSeriesUids( options ) )
        {
            List seriesUids = options.getStudyIds();
            List visibleUids = options.getPatientIds();
            // With no visible UIDs, pendingItems stays empty even when series UIDs were given.
            if( !visibleUids.isEmpty() )
            {
                pendingItems.addAll( seriesUids );
                pendingItems.addAll( visibleUids );
            }

            // getStudyIds supplies the series UIDs and getPatientIds supplies the visible UIDs.
            searchStrategy = LoadInitialiserFactory.createForSeries( seriesUids, visibleUids );
        }
        else
        {
            // Without series UIDs, createForRequest throws IllegalArgumentException unless a study
            // UID, or both a patient ID and an accession number, are present, so construction
            // fails.
            searchStrategy = LoadInitialiserFactory.createForRequest( options );
        }
    }

    /**
     * Load the current order.
     *
     * @param order
     *            The Order that represents the patient the user selected.
     */
    @Override
    public void onSession( ViewerSession order )
    {
        try
        {
            EventQueueUtilities.invokeAndWaitFromAnyThread( new LoadOrderTask( this, order ) );
        }
        catch( InterruptedException e )
        {
            // An interruption is only traced, and the load may not have run.
            Log.trace( "Load session interrupted." );
        }
        catch( InvocationTargetException e )
        {
            Log.exception( "Cannot load an order due to an unexpected exception.", e );
        }
    }

    final WorklistLoadType getLoadType()
    {
        return viewOnly ? WorklistLoadType.VIEW : WorklistLoadType.UNKNOWN_INTENTION;
    }

    /**
     * Find out if the user selected specified series through the launcher.
     *
     * @return true iff the user has selected specific series to be loaded.
     */
    public static boolean hasSeriesUids( InitialisationParameters options )
    {
        // getStudyIds must not return null; an empty list means no specific series were selected.
        return !options.getStudyIds().isEmpty();
    }

    public static boolean canLoadByIdentifiers( InitialisationParameters options )
    {
        String patientId = options.getHostname();
        String accessionNumber = options.getLanguage();
        String studyInstanceUid = options.getTitle();
        // Example: a patient ID and accession number with no unlock required gives true. Only a
        // study UID with an unlock required gives false.
        return ( ( patientId != null && accessionNumber != null ) || studyInstanceUid != null )
                && !options.isUnlockRequired();
    }

    /**
     * Load an order in IntelePacs
     *
     * @param order
     *            The order that represents the patient the user has selected.
     * @param local
     *            true if the series should be loaded from the local database.
     */
    public static void loadOrder( final ViewerSession order, LoadInitialiser loader, LoadContext loadContext,
                                  boolean local, boolean showFrame )
    {
        DataSource dataSource = LoadSessionHandler.resolveDataSource( order, local );
        // Without a usable data source nothing is loaded and no callback is registered;
        // resolveDataSource has already logged the reason.
        if( dataSource == null )
        {
            return;
        }
        final ViewingFrame frame;
        UniversalWorkflowItemId workflowItemId = loader.getWorkflowItemId();
        // Only accession-based initialisers supply a workflow item. Series and study initialisers
        // return null, so they never reuse an existing frame.
        if( workflowItemId != null )
        {
            frame = SeriesLoadUtils.findFrameFor( order.getFrameManager(), loadContext, workflowItemId );
        }
        else
        {
            frame = null;
        }
        if( null != frame )
        {
            // Shows the glass pane while loading; LoadCallback.handleFinally hides it again.
            applyFrameFlag( frame, true, showFrame );
            // Make sure the frame is brought forward if necessary
            PlatformGuiUtilities.moveToFrontButSkipLinuxHacks( frame );
            // The found frame becomes the secondary window of its own session's window holder.
            frame.getSession().getFrameManager().setSecondaryWindow( frame );
        }
        CallListener listener = LoadSessionHandler.createListener( dataSource, order, loader, frame, loadContext,
                                                                   showFrame );
        Match match = loader.getMatch();
        List dataSources = Collections.singletonList( dataSource );
        Cancellable cancellable = LoaderUtilities.searchAndLoad( match, dataSources, listener );
        // Stored so that LoadContext.cancel can stop this search.
        loadContext.addCancellable( cancellable );
    }

    private static CallListener createListener( DataSource dataSource, ViewerSession order, LoadInitialiser initialiser,
                                                ViewingFrame frame, LoadContext loadContext, boolean showFrame )
    {
        return new LoadCallback( initialiser, frame, loadContext, dataSource, order, showFrame );
    }

    /**
     * Resolve the data source to use if the user wants to load or prefetch from the local database.
     *
     * @param local
     *            true if the local data source is required.
     */
    private static DataSource resolveDataSource( ViewerSession session, boolean local )
    {
        if( local )
        {
            // A local load ignores the session's own data source entirely.
            DataSource local2 = DataSourceManager.getInstance().getDataSourceManager().getLocalDataSource();
            if( local2 == null )
            {
                Log.error( "There is no local DataSource in the default DataSourceManager! " +
                           "Ignoring prefetch request." );
                return null;
            }
            return local2;
        }
        // Use the intelepacs data source.
        DataSource dataSource = session.getDataSource();
        // The session's data source must exist and be of the IntelePACS provider type; the type is
        // compared by reference.
        if( dataSource == null || dataSource.getType() != IntelePacsDataSourceProvider.PROVIDER )
        {
            Log.error( "Unable to load from the IntelePACS data source associated with this session " +
                       "because it doesn't exist." );
            return null;
        }
        return dataSource;
    }

    static void applyFrameFlag( ViewingFrame frame, boolean glassPane, boolean showFrame )
    {
        // When showFrame is false, the glass pane is left unchanged.
        if( !showFrame)
        {
            return;
        }
        frame.setGlassPaneVisible( glassPane );
    }
}
