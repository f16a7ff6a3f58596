/*
 * Coordinates loading of series from several source kinds: requests are queued per location class,
 * started as load tasks while a queue has capacity, and their results are attached to series in
 * the session's dataset store. A request is keyed by series instance UID in activeRequests from
 * queueing until its task reports back through DatasetLoaderCallback, which then redispatches.
 * Methods that change queue state are synchronized on the manager, and pause/resume and shutdown
 * gate dispatching. Opened and failed series are announced to LoadEventListeners, and header
 * mismatches against the database are logged and shown to the user.
 */
package Viewer.Load;

import MelvaVo.DataModelDataSource;
import MelvaVo.DataSet;
import MelvaVo.DatasetStore;
import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.PriorityListener;
import MelvaVo.PriorityManager;
import MelvaVo.SeriesViewLimitException;
import MelvaVo.ViewerLocalization;

import Notification.NotificationType;

import StringUtilities.StringCheck;

import Viewer.Event.StringEvent;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Session.ViewerSession;
import Viewer.Util.DicomScpListener;
import Viewer.Util.Log;

import com.archimed.dicom.DDict;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.SeriesSearchSource;

import java.awt.EventQueue;
import java.io.File;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatasetLoaderManager
{
    /**
     * Shared by all instances and used only for naming, e.g. the first manager is
     * DatasetLoaderManager-0 and the next DatasetLoaderManager-1.
     */
    private static int instanceCounter = 0;

    public static final String splitRfDatasetKey = "splitRfDataset";
    public static final String splitXaDatasetKey = "splitXaDataset";

    /**
     * Orders load requests by resolved priority, then by series order, reading this manager's
     * session.
     */
    final Comparator comparator = new LoadRequestComparator(this);
    final ViewerSession session;
    /**
     * Sends opened and failed events to the listeners added through addListener, using the
     * session's notifier.
     */
    private LoadEventDispatcher seriesQueue;
    /**
     * One queue per location class, each with its own pending list, running tasks and capacity.
     */
    final LoadQueues loadQueue = new LoadQueues(this);
    /**
     * Requests by series instance UID, from queueing until the task finishes or no loader fits; a
     * second request for the same UID meanwhile is dropped.
     */
    private Map activeRequests = new HashMap();
    /**
     * Once set by shutdown, dispatching starts no further tasks; nothing here resets it.
     */
    private volatile boolean shutdownRequested = false;
    /** Pauses not yet resumed; while above 0 no further load starts. */
    private int pauseCount = 0;
    private String name;
    /**
     * Re-sorts pending requests when priorities change; registered in the constructor and removed
     * in shutdown.
     */
    private PriorityListener listener = new DatasetLoadListener(this);
    /**
     * Passed to every task so results come back to this manager's loadDataset, loadDatasetAt and
     * reportLoadFailure.
     */
    protected LoadListener workerCallback;

    public DatasetLoaderManager(ViewerSession session)
    {
        super();
        this.name = "DatasetLoaderManager-" + instanceCounter++;
        this.session = session;
        this.seriesQueue = new LoadEventDispatcher(this.session.getNotifier());
        this.workerCallback = new DatasetLoaderCallback(this);
        
        // The registration lasts until shutdown; until then the priority manager holds this
        // manager's listener.
        PriorityManager.getInstance().addListener(listener);
    }

    /**
     * Builds fresh options from the session's splitting policy on each call, so a policy change
     * applies to the next task started.
     */
    public SeriesSplittingOptions getSplittingOptions()
    {
        return createSplittingOptions(session);
    }
    
    @Override
    public String toString()
    {
        return name;
    }

    ViewerSession getSession()
    {
        return session;
    }

    public void addListener(LoadEventListener listener)
    {
        seriesQueue.addListener(listener);
    }

    public void removeListener(LoadEventListener listener)
    {
        seriesQueue.removeListener(listener);
    }

    final DatasetStore getReaderRegistry()
    {
        return getSession().getDatasetStore();
    }

    // TODO: can we combine these onLoaded methods?
    void loadDataset(SeriesReader dataset, AbstractSeries location)
    {
        // A full load is a partial load at position 0.
        loadDatasetAt(0, dataset, location);
    }

    /**
     * Looks up or creates the series for the reader's header and location, logs any header
     * mismatch, then attaches the reader; listeners and the session hear of it only if the attach
     * reports success.
     */
    void loadDatasetAt(int position, SeriesReader dataset, AbstractSeries location)
    {
        DataSet series = getReaderRegistry().makeSeriesWithLocation(dataset.getSeriesHeader(), location);
        this.logMismatch(dataset.getSeriesHeader(), series.getSeriesHeader(), location.getDataSource());
        try
        {
            if (attachSeriesReader(position, series, dataset, location)) 
            {
                seriesQueue.fireSeriesOpened(series);
                getSession().fireEvent(new StringEvent(series.getSeriesInstanceUid()));
            }
        } finally
        {
            // The view reference is dropped in a finally, so it is released even when attaching or
            // firing events throws.
            series.removeViewReference();
        }
    }

    /**
     * Logs the failure and tells listeners; location is null when the request had none.
     */
    void reportLoadFailure(LocalizedMessage message, AbstractSeries location)
    {
        getDebugLogger().printError(MessageFormat.format("Failed to load {0}: {1}", location, message.getMessage()));
        seriesQueue.fireSeriesFailed(message, location);
    }

    /**
     * Returns true when the reader is attached, or when attaching fails but the series already
     * holds a dataset and the headers agree; otherwise reports a failure and returns false.
     */
    private boolean attachSeriesReader(int position, DataSet series, SeriesReader dataset, AbstractSeries location)
    {
        try 
        {
            // The offset handed to the store is position plus two, e.g. position 0 gives 2 and
            // position 3 gives 5.
            getReaderRegistry().addSopInstances(series, dataset, 2 + position, session.isLongTermCachingAllowed());
            series.setDataSource(location);
            return true;
        } catch (Throwable e)
        {
            // A view limit is only traced; any other throwable is logged with its exception.
            if (e instanceof SeriesViewLimitException)
            {
                 getDebugLogger().printTrace(MessageFormat.format("Could not replace the series reader because {0}",
                        e.getMessage()));
            }
            else
            {
                getDebugLogger().printException("Could not set series reader and series location", e);
            }

            // Compares the header of the series already in the store with that of the reader that
            // could not be attached.
            String differences = describeDifferences(series.getSeriesHeader(), dataset.getSeriesHeader());

            // The reader is closed on every failure path since it was not attached.
            dataset.close();

            // A series without any dataset is reported as failed against the location.
            if (!series.hasDataset())
            {
                reportLoadFailure(new LocalizedMessage("Could not set SeriesReader and SeriesLocation", 
                        ViewerLocalization.getLocalizedString("DatasetLoaderManager.CouldNotSetSeriesReaderAndLocation.Error.Message")), 
                        location);
                return false;
            }

            // It must be too many views on series
            if (!StringCheck.isStringBlank(differences))
            {
                reportTooManyViews(series, differences);
                return false;
            }

            // Same header and an existing dataset: the series counts as opened, so the caller
            // still fires the opened events.
            return true;
        }
    }
    
    private Debug getDebugLogger()
    {
        return DebugManager.getDefault();
    }

    private void reportTooManyViews(DataSet series, String differences)
    {
        // The count shown is one less than the view reference count, e.g. 3 references give 2.
        String userMessage = MessageFormat.format(ViewerLocalization.getLocalizedString("DatasetLoaderManager.TooManyViewsOnSeries.Error.Message"), 
                series.getViewReferenceCount() - 1);
        String loggedMessage = MessageFormat.format("Failed to reload {0}: {1}\n{2}", series, userMessage,
                differences);

        getDebugLogger().printError(loggedMessage);

        // The failure event names the series rather than the location, and its logged text
        // includes the header differences.
        seriesQueue.fireSeriesFailed(new LocalizedMessage(loggedMessage, userMessage), series);
    }


    /**
     * Queues each location as urgent with priority -1, then one dispatch starts as many as
     * capacity allows; an empty list returns before dispatching.
     */
    public synchronized void loadAll(List locations)
    {
        if (locations.size() == 0)
        {
            return;
        }

        for (Iterator iter = locations.iterator(); iter.hasNext();)
        {
            AbstractSeries location = (AbstractSeries) iter.next();
            queueRequest(location, -1, true);
        }

        dispatchPending();
    }

    /** Same as {@link #loadAll(List)}: loads the series at the given locations. */
    public void loadSeriesIds(List locations)
    {
        loadAll(locations);
    }

    /** Same as {@link #loadAll(List)}. */
    public void registerLoad(List locations)
    {
        loadAll(locations);
    }

    // TODO: change to a queue, have the dispatch thread dequeue and process the queue
    public synchronized void requestSeries(AbstractSeries location, double priority, boolean urgent)
    {
        // Queueing and dispatching happen under the same lock, so the request can start at once if
        // its queue has room and loading is not paused.
        queueRequest(location, priority, urgent);
        dispatchPending();
    }

    private void queueRequest(AbstractSeries location, double priority, boolean urgent)
    {
        processRequest(new LoadRequest(location, priority, urgent));
    }

    /**
     * Rejects a null location with a failure event and ignores a UID already requested or loading;
     * only then is the request recorded and put on the queue for its location's class.
     */
    private void processRequest(LoadRequest request)
    {
        AbstractSeries location = request.getLocation();
        if (location == null)
        {
            reportLoadFailure(new LocalizedMessage("Unknown location for series", 
                    ViewerLocalization.getLocalizedString("DatasetLoaderManager.UnknownLocationForSeries.Error.Message")), 
                    null);
            return;
        }

        if (activeRequests.containsKey(location.getSeriesInstanceUid()))
        {
            // TODO: may need to merge priority in this case
            return;
        }

        // These branches only choose the log text; the queue is picked by class further down.
        if (location instanceof PacsSeriesLocation)
        {
            Log.debug(MessageFormat.format("Requesting load of series {0} in {1}", location, this.toString()));
        } else
        {
        	String sourceName = "";
            if (location instanceof DataModelDataSource)
            {
            	sourceName = "Local Cache";
            } else if (location instanceof DicomDirSeriesLocation)
            {
                sourceName = "DicomDir";
            } else if (location instanceof SeriesSearchSource)
            {
                sourceName = ((SeriesSearchSource) location).getConnectionParameters().toString();
            }
            Log.debug(MessageFormat.format("Requesting load of series {0} from {1}", 
            		location.getSeriesInstanceUid(), 
            		sourceName));
        }

        // Recorded before enqueueing; onWorkerFinished or an unknown location type removes it
        // again.
        activeRequests.put(location.getSeriesInstanceUid(), request);
        loadQueue.queueFor(request.getLocation().getClass()).enqueue(request);
    }

    /** Holds back the start of further loads until resume; each pause needs its own resume. */
    public synchronized void pause()
    {
        pauseCount++;
    }

    /** Undoes one pause; the last one starts the loads that waited. */
    public synchronized void resume()
    {
        // Extra resumes are ignored and a resume at 0 still dispatches; e.g. after two pauses the
        // first resume leaves 1 and starts nothing, the second reaches 0 and dispatches.
        if (pauseCount > 0)
        {
            pauseCount--;
        }
        if (pauseCount == 0)
        {
            dispatchPending();
        }
    }

    /** Re-sorts the waiting requests by their current priorities and starts those that can run. */
    public synchronized void refresh()
    {
        for (Iterator iter = loadQueue.getQueues().iterator(); iter.hasNext();)
        {
            ((LoadQueue) iter.next()).sortPending();
        }
        dispatchPending();
    }

    public synchronized void shutdown()
    {
        shutdownRequested = true;
        PriorityManager.getInstance().removeListener(listener);
        // Wakes any thread waiting on this manager's monitor.
        notifyAll();
    }

    // has to be called within synchronized block
    final synchronized void dispatchPending()
    {
        List queues = loadQueue.getQueues();
        for (Iterator iter = queues.iterator(); iter.hasNext();)
        {
            LoadQueue loadQueue = (LoadQueue) iter.next();
            startPending(loadQueue);
        }
    }

    synchronized boolean hasActiveLoads()
    {
        return !this.activeRequests.isEmpty();
    }

    // has to be called within synchronized block
    private void startPending(LoadQueue loadQueue)
    {
        // Each round dequeues one request; the loop stops when nothing is pending, the queue is
        // full, shutdown was requested or a pause is active.
        while (loadQueue.hasPending() && loadQueue.hasCapacity() && !shutdownRequested && pauseCount == 0)
        {
            LoadRequest request = loadQueue.dequeue();
            AbstractSeries location = request.getLocation();

            DatasetLoadTask loader = null;

            // The loader is chosen by the location's runtime type; a type matching none leaves
            // loader null.
            if (location instanceof PacsSeriesLocation)
            {
                loader = new SeriesLoader(this.workerCallback, (PacsSeriesLocation) location, request.getPriority(),
                        request.isUrgent(), this.getSplittingOptions());
            } else if (location instanceof DicomDirSeriesLocation)
            {
                // DicomDirLoader is used only when the SCP listener is connected and the first
                // file has an encapsulated transfer syntax; otherwise, including when reading that
                // file fails, DicomFileLoadTask is used.
                if (DicomScpListener.getInstance().isConnected() && 
                		this.isEncapsulatedSeries((DicomDirSeriesLocation)location))
                {
                	loader = new DicomDirLoader(this.workerCallback, (DicomDirSeriesLocation) location,
                            this.getSplittingOptions());
                }
                else
                {
                	loader = new DicomFileLoadTask(this.workerCallback, (DicomDirSeriesLocation) location,
                            request.isUrgent(), this.getSplittingOptions());
                }
            } else if (location instanceof DataModelDataSource)
            {
                loader = new DicomStorageLoaderWorker(this.workerCallback, location, this.getSplittingOptions());
            } else if (location instanceof SeriesSearchSource) {
            	loader = new DicomSeriesLoader(this.workerCallback, (SeriesSearchSource)location, this.getSplittingOptions());
            }
            if (loader != null)
            {
                // When the store already has a header with modality PR for this UID, results go
                // through a KeyImageDatasetLoader delegate.
                if (hasPrSeries(location.getSeriesInstanceUid()))
                {
                    loader.setDelegate(new KeyImageDatasetLoader(this, location));
                }

                Log.debug("Worker started loading dataset: " + loader);
                // onWorkerFinished is synchronized on this manager, so a task finishing on another
                // thread cannot mark itself inactive before markActive runs.
                startWorker(loadQueue, loader);
                loadQueue.markActive(loader);
            } else
            {
                // No loader fits: the user is notified once per location class name, listeners get
                // a failure, and the UID is freed so a later request for it is accepted.
                String notificationMessage = MessageFormat.format("Cannot load series from unknown location type: {0}",
                        location);

                String userMessage = MessageFormat.format(ViewerLocalization.getLocalizedString("DatasetLoaderManager.CannotLoadSeriesFromUnknownLocationType.Error.Message"),
                                                          location);

                // TODO: construct this using the user-mode form, with the logged
                // info button
                getSession().getNotifier().notifyMajorOnlyOnce(location.getClass().getName(), notificationMessage,
                        NotificationType.INTERNAL, "IV_2");

                reportLoadFailure(new LocalizedMessage(notificationMessage, userMessage), location);
                this.activeRequests.remove(location.getSeriesInstanceUid());
            }
        }
    }

    private static SeriesSplittingOptions createSplittingOptions(ViewerSession session)
    {
        SeriesSplittingPolicy policy = session.getSplittingPolicy();
        return new SeriesSplittingOptions(policy.isSplitRfDatasets(), policy.isSplitXaDatasets(),
                policy.isSplitUsDatasets(), policy.isOrderDatasetsChronologically());
    }
    
    /**
     * Reads only the first file's transfer syntax; any exception, such as from an empty file list
     * or an unreadable file, yields false.
     */
    private boolean isEncapsulatedSeries (DicomDirSeriesLocation location)
    {
        // make sure we're not loading compressed images from a CD
        try
        {
            File dicomFile = (File)location.getFiles().get(0);
            int tsUid = JdtUtil.getTransferSyntax(JdtUtil.readDicomObject(dicomFile, false));
            return JdtUtil.isEncapsulatedTransferSyntax(tsUid);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    static int defaultThreadCount()
    {
        // More than two processors gives 8, otherwise 4; e.g. 4 processors give 8 and 2 give 4.
        return Runtime.getRuntime().availableProcessors() > 2 ? 8 : 4;
    }

    private void startWorker(LoadQueue queue, DatasetLoadTask task)
    {
        task.submit();
    }

    private boolean hasPrSeries(String seriesInstanceUid)
    {
    	// False when the store has no header for the UID.
    	SeriesHeader header = this.getReaderRegistry().getSeriesHeader(seriesInstanceUid);
		if (header == null) {
			return false;
		}
        return header.getSeriesModality().equals (Modality.PR.getModalityString());
    }

    /**
     * The task is marked inactive on every queue since the manager does not record which queue
     * started it, and its UID is released so the series can be requested again.
     */
    synchronized void onWorkerFinished(DatasetLoadTask loader)
    {
        Log.debug("Worker finished loading dataset: " + loader);
        List queues = loadQueue.getQueues();
        for (Iterator iter = queues.iterator(); iter.hasNext();)
        {
            LoadQueue queue = (LoadQueue) iter.next();
            queue.markInactive(loader);
        }
        
        String uid = loader.getLocation().getSeriesInstanceUid();
        if (uid != null)
        {
        	this.activeRequests.remove(uid);
        }
     }

    /**
     * Returns an empty string when the headers agree; differing image counts or SOP instances
     * return at once, otherwise each listed attribute that differs adds a line. E.g. 10 against 12
     * images yields only the line for the number of images, with current "10" and new "12".
     */
    String describeDifferences(SeriesHeader original, SeriesHeader other)
    {
        if (original.getNumberOfImages() != other.getNumberOfImages())
        {
            return formatDifference("Number of images differ", "" + original.getNumberOfImages(), "" + other.getNumberOfImages());
        }

        if (!original.getSopInstances().equals(other.getSopInstances()))
        {
            return formatDifference("Sop instances differ", "" + original.getSopInstances(),
                    "" + other.getSopInstances());
        }

        // DDict indices of the header attributes to compare
        int[] keys = { 148, 147, 150, 157, 77, 95, 64, 81, 97, 428, 65 };

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < keys.length; i++)
        {
            int key = keys[i];

            // Values come from index 0 of each header and are compared exactly, case included.
            String originalValue = original.getElementUiString(0, key);
            String otherValue = other.getElementUiString(0, key);

            if (!originalValue.equals(otherValue))
            {
                // The attribute's dictionary description names the line.
                String keyName = DDict.getDescription(key);
                buffer.append(formatDifference(keyName, originalValue, otherValue));
            }
        }

        return buffer.toString();
    }

    // check for accession number and patient ID
    private void logMismatch(SeriesHeader seriesHeader, SeriesHeader databaseHeader, DataSource dataSource)
    {
        // Accession numbers and patient IDs are compared ignoring case, and two blank accession
        // numbers count as a match; any mismatch is printed as a warning at once and shown to the
        // user later on the event thread.
        boolean accessionMis = false;
        boolean patientMis = false;

        // check the accession numbers
        String sHeaderAccNo = seriesHeader.getStudyAccessionNumber();
        String dHeaderAccNo = databaseHeader.getStudyAccessionNumber();

        if(StringCheck.isStringBlank(sHeaderAccNo) && StringCheck.isStringBlank(dHeaderAccNo))
        {
            accessionMis = false;
        }
        else if (!sHeaderAccNo.equalsIgnoreCase(dHeaderAccNo))
        {
            accessionMis = true;
        }

        // patient ID
        if (!seriesHeader.getPatientId().equalsIgnoreCase(
                databaseHeader.getPatientId()))
        {
            patientMis = true;
        }

        if (!accessionMis && !patientMis) { return; }

        // synopsis: series Description (Series #) in DicomMaster Database
        String synopsis;

        // The synopsis falls back from the quoted description to "#" plus the series number to the
        // series UID; e.g. no description and number 5 gives #5.
        if (StringCheck.isStringBlank(seriesHeader.getSeriesDescription()))
        {
            String number = seriesHeader.getSeriesNumber();
            if (StringCheck.isStringBlank(number))
            {
                synopsis = seriesHeader.getSeriesInstanceUid();
            } else
            {
                synopsis = "#" + number;
            }
        } else
        {
            synopsis = "\"" + seriesHeader.getSeriesDescription() + "\"";
        }

        StringBuffer debugMessage = new StringBuffer(
                "Detected mismatch between database (usually DicomMaster) and the SeriesHeader for series \n");

        StringBuffer errorMessage = new StringBuffer(
                ViewerLocalization.getLocalizedString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line1"));

        errorMessage.append(synopsis);
        
        debugMessage.append(MessageFormat.format("\n Series uid = {0}\n", 
                seriesHeader.getSeriesInstanceUid()));
        errorMessage.append(MessageFormat.format(
                ViewerLocalization.getLocalizedString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line2"),
                                                 seriesHeader.getSeriesInstanceUid()));
        
        // The source line is added only when the location has a data source.
        if (dataSource != null)
        {
            debugMessage.append(MessageFormat.format("loaded from {0}", dataSource.getName()));
            errorMessage.append(MessageFormat.format(
                    ViewerLocalization.getLocalizedString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line3"),
                                                     dataSource.getName()));
        }

        if (accessionMis)
        {
            debugMessage.append(MessageFormat.format(
                    "\nDatabase Acc#: {0} and SeriesHeader Acc#: {1}",
                    databaseHeader.getStudyAccessionNumber(),
                    seriesHeader.getStudyAccessionNumber()));

            errorMessage.append(MessageFormat.format(
                    ViewerLocalization.getLocalizedString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line4"),
                    databaseHeader.getStudyAccessionNumber(),
                    seriesHeader.getStudyAccessionNumber()));
        }

        if (patientMis)
        {
            debugMessage.append(MessageFormat.format(
                    "\nDatabase Patient ID: {0} and SeriesHeader Patient ID: {1}",
                    databaseHeader.getPatientId(), seriesHeader.getPatientId()));

            errorMessage.append(MessageFormat.format(
                    ViewerLocalization.getLocalizedString("DatasetLoaderManager.DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line5"),
                    databaseHeader.getPatientId(), seriesHeader.getPatientId()));
        }

        errorMessage
                .append(ViewerLocalization.getLocalizedString("DatasetLoaderManager.MismatchBetweenDatabaseAndSeriesHeader.Error.Message.Line6"));
        
        DebugUtilities.printWarning(debugMessage.toString());
        // Posted to the AWT event queue, so the report runs on the event dispatch thread after
        // this method returns.
        EventQueue.invokeLater(new MismatchNotification(this, seriesHeader, errorMessage, debugMessage));
    }

    private String formatDifference(String attributeName, String originalValue, String otherValue)
    {
        // Each difference is one indented line ending in a newline, so several can be joined in
        // one buffer.
        return MessageFormat.format("   {0}, current: \"{1}\" new: \"{2}\".\n", new Object[] { attributeName,
                originalValue, otherValue });
    }
}
