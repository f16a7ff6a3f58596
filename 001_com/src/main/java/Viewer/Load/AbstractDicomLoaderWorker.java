/*
 * Loads one series into the viewer once it is in local storage, and reports load failures to the
 * user. A worker is driven through fail, which passes a cause to handleError, or through complete,
 * which loads from the given local location. handleError logs the failure, notifies the
 * LoadListener and then shows a message. Each dataset is built over the local series together with
 * the worker's tracker. The static helpers share bounded executors across all workers, keyed by
 * objects the caller chooses and guarded by the class lock.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.SeriesSplittingOptions;

import GuiUtilities.Event.EventQueueUtilities;

import ZentaLia.Client.DicomClientException;

import MelvaVo.DataModelDataSource;
import MelvaVo.ViewerLocalization;

import com.archimed.dicom.DicomException;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Executor;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Util.Log;

public abstract class AbstractDicomLoaderWorker
    extends DicomStorageLoaderWorker
{

    /**
     * One BoundedExecutor per key, shared by all workers; it is read and written only inside the
     * synchronized getExecutor.
     */
    private static final Map executors = Maps.newHashMap();
    /**
     * Listener given at construction; handleError sends its onError notification here.
     */
    LoadListener context;
    /**
     * Tracker handed to each LocalSeriesDataset that createDataset builds.
     */
    DicomLoadTracker tracker;

    public AbstractDicomLoaderWorker(
        LoadListener context,
        AbstractSeries series,
        SeriesSplittingOptions dataset )
    {
        super(
            context,
            series,
            dataset );
        this.context = context;
    }

    protected CallListener createCallListener()
    {
        return new ResultCallListener( this );
    }

    @SuppressWarnings( "boxing" )
    protected void handleError( Throwable throwable )
    {
        String seriesInstanceUid = getLocation().getSeriesInstanceUid();

        String logMessage;
        String message;

        // Out-of-memory gets its own log and user text; every other cause, including a null one,
        // takes the generic branch.
        if ( throwable instanceof OutOfMemoryError )
        {
            logMessage = MessageFormat.format( "Out of memory (RAM). Cannot load series {0}", seriesInstanceUid );
            message = MessageFormat.format(
                ViewerLocalization.getLocalizedString( "AbstractDicomLoaderWorker.OutOfMemory.Error.Message" ),
                seriesInstanceUid );
        }
        else
        {
            logMessage = MessageFormat.format( "Cannot load series {0}", seriesInstanceUid );
            message = MessageFormat.format(
                ViewerLocalization.getLocalizedString( "AbstractDicomLoaderWorker.CannotLoadSeries.Error.Message" ),
                seriesInstanceUid );
        }
        Log.exception(
            logMessage,
            throwable );
        // onError receives the message before any detail is appended, so the listener never sees
        // the exception text.
        context.onError(
            new LocalizedMessage( logMessage, message ),
            getLocation(),
            this );

        // Only timeouts, client errors and LocalizedLoadException add their localized message as
        // detail; a null cause is none of these types, so a cancellation shows only the base
        // message.
        boolean reportDetail = ( throwable instanceof TimeoutException )
            || ( throwable instanceof DicomClientException ) || ( throwable instanceof LocalizedLoadException );

        if ( throwable != null && reportDetail )
        {
            message += MessageFormat.format(
                ViewerLocalization.getLocalizedString( "AbstractDicomLoaderWorker.Details.Partial.Error.Message" ),
                throwable.getLocalizedMessage() );
        }
        showMessage(
            message );
    }

    /** The load failed or was cancelled (a null cause). */
    void fail( Throwable throwable )
    {
        handleError( throwable );
    }

    /** The series has arrived in local storage: load it from there. */
    void complete( DataModelDataSource location )
    {
        loadSeries( location );
    }

    private void showMessage( String message )
    {
        // The message reaches the UI through CacheStoreRunnable via invokeNowOrLater, whichever
        // thread reported the failure.
        EventQueueUtilities.invokeNowOrLater( new CacheStoreRunnable( this, message ) );
    }

    @Override
    protected DicomSeriesReader createDataset(
        DicomSeriesHeader header )
        throws IOException,
            DicomException,
            J2cProtocolException
    {
        return new LocalSeriesDataset(
            header,
            tracker,
            getSeries() );
    }

    /**
     * Each call returns a fresh ThreadCacheInvoker.
     */
    static Invoker createInvoker()
    {
        return new ThreadCacheInvoker();
    }

    /**
     * Returns the executor cached for key and creates it on first use with size as its bound; size
     * is ignored on later calls, so getExecutor(4, k) followed by getExecutor(8, k) returns the
     * same executor bounded at 4 both times.
     */
    protected static synchronized Executor getExecutor( int size, Object key )
    {
        BoundedExecutor executor = (BoundedExecutor) executors.get( key );
        if ( executor == null )
        {
            executor = new BoundedExecutor(
                size,
                CallableUtilities.getDefaultThreadCache() );
            executors.put(
                key,
                executor );
        }
        return executor;
    }

    /**
     * Wraps parent in a DataModelLoadListener that carries the data source and the transfer type.
     */
    protected static CallListenerWrapper wrapListener( CallListener parent, DataSource dataSource, String transferType )
    {
        return new DataModelLoadListener(
            parent,
            transferType,
            dataSource );
    }

}
