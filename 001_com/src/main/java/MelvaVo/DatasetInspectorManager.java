/*
 * Fetches and caches mammography dataset inspectors per series in two phases. First,
 * retrieveSeriesLocations or retrieveSeriesLocations3 runs on the event thread and starts an
 * asynchronous SeriesLocationSearch; its SeriesLocationListener hands the results to
 * setSeriesLocations, which stores a series-UID-to-location map under the lock and wakes waiters,
 * and cancelling stores an empty map instead. Then prefetch blocks until that map exists, keeps
 * only single-image series that have a location, and runs one InspectorLoadTask per series on
 * executors grouped by ExecutorRegistry, waiting at most ten seconds on a latch. Each task calls
 * loadInspectors, which tries local DICOM files, then a PACS header fetch or the DICOM object
 * loader, and caches the result under the series UID. getInspectors and getInspectorContext read
 * that cache and throw until the locations exist.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Load.DicomObjectLoader;
import Viewer.Session.ViewerSession;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletSeriesHeaderClient;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.DicomSearchFactory;
import com.syrobex.viewer.dicomsearch.SeriesLocationSearch;
import com.syrobex.viewer.mainframe.load.SeriesLoadUtils;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DatasetInspectorManager implements DatasetInspectorProvider {

    private static final int MAX_THREADS = 8;
    /**
     * Upper bound on prefetch's wait for the latch. After it expires, prefetch logs and returns,
     * while tasks still running keep writing into inspectorsBySeries.
     */
    private static final long TIMEOUT_SECONDS = 10L;

    /**
     * Monitor for seriesLocations. setSeriesLocations writes under it and calls notifyAll,
     * awaitSeriesLocations waits on it, and both retrieve methods check under it so locations are
     * retrieved only once.
     */
    final Object lock;
    private final ViewerSession session;
    /**
     * Series instance UID to collection of inspectors. Loader threads write to it concurrently,
     * which is why it is wrapped by Collections.synchronizedMap.
     */
    private final Map inspectorsBySeries;
    /**
     * Null until the search delivers locations or is cancelled. Afterwards it maps each series UID
     * whose lookup succeeded to its AbstractSeries location. It is package-visible so
     * DatasetInspectorCancellable can test it.
     */
    Map seriesLocations;

    public DatasetInspectorManager(ViewerSession session) {
        lock = new Object();
        seriesLocations = null;
        inspectorsBySeries = Collections.synchronizedMap(new HashMap());
        this.session = session;
    }

    @Override
    public Collection getInspectors(Series2 series) {
        // A null map means prefetch cannot have run yet, so this is treated as a call-order error
        // rather than an empty answer.
        if(seriesLocations == null)
            throw new IllegalStateException((new StringBuilder()).append("retrieveSeriesLocations() and prefetch() must be called before ").append("getInspectors()").toString());
        // No location covers series whose lookup failed, series from DICOM search sources that
        // were never searched, and every series after a cancel that stored an empty map.
        if(getSeriesLocation(series) == null) {
            DebugManager.getDefault().printWarning((new StringBuilder()).append("DatasetInspectorManager has no series locations for ").append(describeSeries(series)).append(".  ").append("Cannot return any inspectors for it").toString());
            return Collections.EMPTY_LIST;
        }
        // A known location with nothing cached can mean the modality was filtered out of prefetch,
        // the task was skipped after an interrupt, or it had not finished when the wait timed out.
        if(inspectorsBySeries.containsKey(series.getSeriesInstanceUid()))
            return (Collection)inspectorsBySeries.get(series.getSeriesInstanceUid());
        else
            return Collections.EMPTY_LIST;
    }

    @Override
    public void discardInspectors(Series2 series) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection getInspectorContext(Study2 study) {
        if(seriesLocations == null)
            throw new IllegalStateException((new StringBuilder()).append("retrieveSeriesLocations() and prefetch() must be called before ").append("getInspectorContext()").toString());
        if(study == null)
            return Collections.EMPTY_LIST;
        List inspectors = new ArrayList();
        // Iteration holds the synchronized map's monitor so loader threads still writing cannot
        // interleave.
        synchronized(inspectorsBySeries) {
        Iterator iterator = inspectorsBySeries.values().iterator();
        while(iterator.hasNext()) {
            for(Iterator iterator1 = ((Collection)iterator.next()).iterator(); iterator1.hasNext();) {
            	MammographyViewRequest request = (MammographyViewRequest)iterator1.next();
                // Matches on the study UID in each inspector's own series header, so the result
                // gathers inspectors from every cached series of the study. Each element is cast
                // to MammographyViewRequest.
                if(study.getStudyUid().equals(request.getHeader().getStudyInstanceUid()))
                    inspectors.add(request);
            }
        }
        }

        return inspectors;
    }

    /**
     * Runs on executor threads through InspectorLoadTask. The local files are tried first when the
     * disk holds at least as many DICOM files as the series has images, and any exception there
     * falls back to remote retrieval. Exceptions from the remote path are not caught here and
     * reach the task, whose finally clause still counts the latch down. The result, possibly
     * empty, replaces any earlier entry for that series UID.
     */
    void loadInspectors(Series2 series, AbstractSeries source) {
        Collection inspectors;
        if(MammographyViewFactory.isLocalStorage(series)) {
            try {
                inspectors = loadLocalInspectors(series);
            } catch(Exception e) {
                String msg = (new StringBuilder()).append("There was an expection: ").append(e.toString()).append(" while retrieving ").append("Dataset Inspectors using the local source for series: ").append(series.getSeriesInstanceUid()).append(", remote source will be used instead.").toString();
                DebugManager.getDefault().printTrace(msg);
                inspectors = loadRemoteInspectors(series, source);
            }
        } else {
            inspectors = loadRemoteInspectors(series, source);
        }
        inspectorsBySeries.put(series.getSeriesInstanceUid(), inspectors);
    }

    @Override
    public void prefetch(List seriesList) {
    	// Blocks until locations arrive; if interrupted before they arrive, nothing is
    	// prefetched.
    	awaitSeriesLocations();
        // Still null here only when the wait above was interrupted.
        if(seriesLocations == null)
            return;
        long t0 = System.currentTimeMillis();
        // Keeps single-image modalities with a known location. Example: three series, one of which
        // has no location, gives a count of two.
        List<Series2> prefetchSeries = filterPrefetchable(seriesList);
        int count = prefetchSeries.size();
        if(count == 0)
            return;
        // One count per submitted task. Each task counts down exactly once in its finally block,
        // including when it skips work or throws.
        CountDownLatch latch = new CountDownLatch(count);
        // Shared by every task of this call. It is set on interrupt so tasks that have not started
        // yet skip loading.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        // A fresh registry is created on every call, so executors are not reused across prefetch
        // calls.
        ExecutorRegistry executors = new ExecutorRegistry();
        Series2 series;
        AbstractSeries source;
        InspectorLoadTask task;
        // The loop body builds the task and the update clause then submits it. Tasks with the same
        // executor key are queued on one shared BoundedExecutor, while different keys get separate
        // ones.
        for(Iterator iterator = prefetchSeries.iterator(); iterator.hasNext(); executors.getExecutor(series, source).execute(task)) {
            series = (Series2)iterator.next();
            source = getSeriesLocation(series);
            task = new InspectorLoadTask(this, cancelled, series, source, latch);
        }

        try {
            // Returns false if the count has not reached zero within TIMEOUT_SECONDS. Example:
            // with 5 series and 3 finished when time runs out, getCount is 2 and completedSeries
            // is 3.
            boolean completed = latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            long completedSeries = count - latch.getCount();
            long duration = System.currentTimeMillis() - t0;
            if(completed) {
                String msg = (new StringBuilder()).append(">> Successfully prepared dataset inspectors for ").append(count).append(" series in ").append(duration).append(" ms").toString();
                DebugManager.getDefault().printTrace(msg);
            } else {
                String msg = (new StringBuilder()).append("Timed out preparing dataset inspectors.  Retrieved ").append(completedSeries).append(" out of ").append(count).append(" series after ").append(duration).append(" ms.  ").append("Sequence protocol matching will proceed with this information only.").toString();
                DebugManager.getDefault().printWarning(msg);
            }
        } catch(InterruptedException e) {
            // Only tasks that have not started are stopped. Tasks already running finish and still
            // store their results.
            cancelled.set(true);
        }
        return;
    }

    /**
     * Relies on seriesLocations being non-null, which prefetch checks before calling this.
     */
    private List filterPrefetchable(List seriesList) {
        List<Series2> prefetchSeries = new ArrayList<Series2>();
        Series2 s;
        for(Iterator iterator = seriesList.iterator(); iterator.hasNext(); ) {
            s = (Series2)iterator.next();
            if(MammographyViewFactory.isSingleImageModality(s.getModality()) && getSeriesLocation(s) != null)
            	prefetchSeries.add(s);
        }

        return prefetchSeries;
    }

    private Collection loadLocalInspectors(Series2 series) {
        List inspectors = MammographyViewFactory.getLocalInspectors(series);
        DebugManager.getDefault().printTrace((new StringBuilder()).append("Retrieved ").append(inspectors.size()).append(" dataset inspectors").append(" from local DICOM objects").append(" for series ").append(describeSeriesWithUid(series, true)).toString());
        return inspectors;
    }

    /**
     * Rejects series that are not single-image modalities. A PACS location is read through the
     * Wavelet header client; any other location goes through the DICOM object loader.
     */
    private Collection loadRemoteInspectors(Series2 series, AbstractSeries source) {
        if(!MammographyViewFactory.isSingleImageModality(series.getModality()))
            throw new IllegalArgumentException("Series is not dataset inspector compatible");
        DebugManager.getDefault().printDebug((new StringBuilder()).append("DatasetInspectorManager retrieving inspectors ").append(source).append(" for series ").append(describeSeries(series)).toString());
        Collection inspectors;
        if(source instanceof PacsSeriesLocation)
            inspectors = loadInspectorsViaWavelet(series, (PacsSeriesLocation)source);
        else
            inspectors = loadInspectorsViaDicomHeaderLoader(series, source);
        return inspectors;
    }

    /**
     * The series argument is used only for log text. Any exception becomes a warning and an empty
     * list, so loadInspectors stores an empty collection for the series.
     */
    private Collection loadInspectorsViaDicomHeaderLoader(Series2 series, AbstractSeries source) {
        try {
            List inspectors = MammographyViewFactory.createInspectorsFromObjects(DicomObjectLoader.getSuppliersFor(session, source, null, DicomObjectSupplierListProducerFactory.create()));
            DebugManager.getDefault().printTrace((new StringBuilder()).append("Retrieved ").append(inspectors.size()).append(" dataset inspectors through").append(" DicomHeaderLoader ").append(source).append(" for series ").append(describeSeries(series)).toString());
            return inspectors;
        } catch(Exception e) {
            DebugManager.getDefault().printWarning((new StringBuilder()).append("Could not read dataset inspectors ").append(source).append(" for series ").append(describeSeries(series)).append(": ").append(e.getMessage()).toString());
        }
        return Collections.EMPTY_LIST;
    }

    private Collection loadInspectorsViaWavelet(Series2 series, PacsSeriesLocation source) {
        // Connection parameters are built for the host named by the PACS location.
        WaveletConnectionParameters connectionParams = session.createWaveletParameters(source.getHostName());
        try {
            SeriesHeader header = WaveletSeriesHeaderClient.getSeriesHeader(connectionParams, source.getSeriesInstanceUid(), 10000);
            // A missing header is logged and yields no inspectors rather than an error.
            if(header == null) {
                String msg = (new StringBuilder()).append("Proceeding without a DatasetInspector as no series header was returned ").append("from server. ").append(source).append(" from ").append(connectionParams).append(" for series ").append(describeSeries(series)).toString();
                DebugManager.getDefault().printWarning(msg);
                return Collections.EMPTY_LIST;
            }
            List inspectors = MammographyViewFactory.createInspectorsFromHeader(header);
            DebugManager.getDefault().printTrace((new StringBuilder()).append("Retrieved ").append(inspectors.size()).append(" dataset inspectors through").append(" WaveletSeriesHeaderClient ").append(source).append(" for series ").append(describeSeries(series)).toString());
            return inspectors;
        } catch(J2cProtocolException e) {
            String msg = (new StringBuilder()).append("Proceeding without a DatasetInspector ").append(source).append(" from ").append(connectionParams).append(" for series ").append(describeSeries(series)).toString();
            DebugManager.getDefault().printException(msg, e);
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Must run on the event dispatch thread and may succeed only once per manager. Models whose
     * data source is the DICOM search type are only logged by their series UID; every other model
     * goes to the search. The search runs asynchronously, and its results reach setSeriesLocations
     * through the listener. The returned Cancellable stops the search and unblocks waiters.
     */
    public Cancellable retrieveSeriesLocations(List dataModels) {
        EventQueueUtilities.ensureEventDispatcherThread();
        synchronized(lock) {
            // The check runs under the lock, but the search starts outside it. A second call made
            // before any locations arrive is not rejected here.
            if(seriesLocations != null)
                throw new IllegalStateException("DatasetInspectorManager can only retrieve series locations once");
        	}
        List dicomSearchSeries = Lists.newArrayList();
        List others = Lists.newArrayList();
        for(Iterator iterator = dataModels.iterator(); iterator.hasNext();) {
        	DataModel model = (DataModel) iterator.next();
        	DataSource dataSource = (DataSource)model.getProperty(DataSource.dataSourceProperty);
            // Source types are compared by reference with ==.
            if(dataSource.getType() == DicomSearchFactory.dicomSourceType)
                dicomSearchSeries.add((String)model.getProperty(DicomAttribute.SeriesInstanceUID));
            else
                others.add(model);
        }

        if(!dicomSearchSeries.isEmpty())
            DebugManager.getDefault().printDebug((new StringBuilder()).append("DatasetInspectorManager will not retrieve inspectors ").append("from DICOM ").append("sources for the following series: ").append(dicomSearchSeries).toString());
        SeriesLocationSearch search = new SeriesLocationSearch(others, createSeriesLocationListener());
        search.start();
        return wrapCancellable(search);
    }

    /**
     * Same flow as retrieveSeriesLocations, but it takes series objects grouped by data source
     * through SeriesLoadUtils.groupByStudy. The search receives a map from each non-DICOM-search
     * data source to its list of series.
     */
    public Cancellable retrieveSeriesLocations3(Collection seriesList) {
        EventQueueUtilities.ensureEventDispatcherThread();
        synchronized(lock) {
            if(seriesLocations != null)
                throw new IllegalStateException("DatasetInspectorManager can only retrieve series locations once");
        }
        Map bySource = SeriesLoadUtils.groupByStudy(seriesList);
        Map searchable = Maps.newHashMap();
        List dicomSearchSeries = Lists.newArrayList();
        for(Iterator iterator = bySource.keySet().iterator(); iterator.hasNext();) {
        	DataSource dataSource = (DataSource) iterator.next();
            List group = (List)bySource.get(dataSource);
            if(dataSource.getType() == DicomSearchFactory.dicomSourceType)
                dicomSearchSeries.addAll(group);
            else
                searchable.put(dataSource, group);
        }

        if(!dicomSearchSeries.isEmpty())
            DebugManager.getDefault().printDebug((new StringBuilder()).append("DatasetInspectorManager will not retrieve inspectors ").append("from DICOM ").append("sources for the following series: ").append(dicomSearchSeries).toString());
        SeriesLocationSearch search = new SeriesLocationSearch(searchable, createSeriesLocationListener());
        search.start();
        return wrapCancellable(search);
    }

    private Cancellable wrapCancellable(SeriesLocationSearch search) {
        return new DatasetInspectorCancellable(this, search);
    }

    /**
     * The listener's createSearch callback is how the search delivers its finished result map to
     * this manager.
     */
    private com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory createSeriesLocationListener() {
        return new SeriesLocationListener(this);
    }

    /**
     * The loop re-checks after each wake so spurious wakeups keep waiting. On interrupt it
     * restores the thread's interrupt flag and returns, possibly with seriesLocations still null.
     */
    private void awaitSeriesLocations() {
        synchronized(lock) {
            while(seriesLocations == null)
                try {
                    lock.wait();
                } catch(InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
        	}
    }

    /**
     * Called by SeriesLocationListener when the search finishes, and by
     * DatasetInspectorCancellable with an empty map. Input maps StudySeriesKey to either an
     * AbstractSeries location or an ExecutionException, and it is re-keyed by series UID.
     */
    void setSeriesLocations(Map seriesLocationToSeriesKey) {
        synchronized(lock) {
        	Map series = new HashMap();
            for(Iterator iterator = seriesLocationToSeriesKey.keySet().iterator(); iterator.hasNext();) {
            	StudySeriesKey key = (StudySeriesKey)iterator.next();
                Object value = seriesLocationToSeriesKey.get(key);
                // A failed lookup is logged and left out, so getInspectors later returns an empty
                // list for that series.
                if(value instanceof ExecutionException) {
                    String msg = (new StringBuilder()).append("Could not obtain a series location for ").append(key.getSeriesUid()).append(": ").append(((ExecutionException)value).getMessage()).toString();
                    DebugManager.getDefault().printWarning(msg);
                } else {
                	AbstractSeries loc = (AbstractSeries)value;
                    series.put(key.getSeriesUid(), loc);
                
                }
            }
            seriesLocations = CollectionUtilities.finalMap(series);
            // Wakes every thread blocked in awaitSeriesLocations.
            lock.notifyAll();
        }
    }

    /**
     * Reads the map without the lock and returns null for unknown series. Callers first ensure
     * seriesLocations is non-null, since a null map would throw here.
     */
    private AbstractSeries getSeriesLocation(Series2 series) {
        return (AbstractSeries)seriesLocations.get(series.getSeriesInstanceUid());
    }

    private static String describeSeries(Series2 series) {
        return describeSeriesWithUid(series, false);
    }

    /**
     * Example: modality MG, description "L CC", accession A1 and uid false gives "MG L CC (Acc.
     * A1)". With uid true, the series UID is inserted before the parenthesis.
     */
    private static String describeSeriesWithUid(Series2 series, boolean uid) {
        return (new StringBuilder()).append(series.getModality()).append(" ").append(series.getDescription()).append(uid ? (new StringBuilder()).append(" ").append(series.getSeriesInstanceUid()).toString() : "").append(" (Acc. ").append(series.getStudy().getAccessionNumber()).append(")").toString();
    }

}
