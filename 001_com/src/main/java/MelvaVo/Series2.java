/*
 * Holds one DICOM series: its header, an optional series reader, a lazily built cache of per-frame
 * image datasets, an optional storage directory lock, and state listeners keyed by class. Views
 * register through addViewReference and removeViewReference. When the count reaches zero, the
 * series is offered for removal from its SeriesSet and its frames, reader, lock and listeners are
 * let go. loadDataset swaps in a new reader and lock, and loadSopInstances later installs newly
 * committed files into that reader and into frames already built. Methods that change state lock
 * the SeriesSet first and then this object.
 */
package MelvaVo;

import DateUtilities.DateStringBuilder;
import DateUtilities.DateUtilities;

import FileUtilities.DirectoryLock;

import Notification.NotificationType;
import Notification.Notifier;

import StringUtilities.StringCheck;
import StringUtilities.ToString;

import Viewer.Util.LogicalModality;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Series2 implements Comparable
{
    /**
     * Pause between directory lock attempts. With 20 attempts the acquire loop gives up after
     * about 20 × 500 ms = 10 s.
     */
    private static final long RETRY_DELAY_MILLIS = 500L;
    private static final int MAX_LOCK_ATTEMPTS = 20;
    /**
     * Sum of view references over all series, changed together with each series' own count in
     * addViewReference and removeViewReference.
     */
    private static volatile int totalViewReferences = 0;
    private Viewer.Imaging.Dataset.SeriesReader dataset;

    public static int getTotalViewReferences()
    {
        return totalViewReferences;
    }

    /**
     * Frame index to ImageDataset cache, filled lazily by getFrame. resetState empties it without
     * disposing anything, so callers snapshot it first.
     */
    private final java.util.Map frames;
    private DirectoryLock directoryLock;
    private Study2 study;
    private final String seriesInstanceUid;
    private SeriesHeader header;
    private Date seriesDateTime;
    private int seriesNumber;
    private String description;
    private final SeriesSet seriesSet;
    /**
     * At most one SeriesStateListener per key class. It is filled by associateResource and cleared
     * when the last view reference goes away.
     */
    private final java.util.Map resources;
    private volatile int viewReferenceCount;
    private com.syrobex.viewer.datasource.AbstractSeries dataSource;
    private com.syrobex.viewer.datasource.DataSource remoteDataSource;
    /**
     * Supplies the image map: a fixed placeholder until a reader is loaded, then a
     * SeriesIndexSupplier over this series.
     */
    private Supplier imageMapSupplier;

    /**
     * setHeader rejects a null header or an inconsistent UID. An empty series instance UID is then
     * rejected, and the placeholder image map is installed.
     */
    Series2(SeriesSet seriesset, SeriesHeader seriesheader)
    {
        frames = Maps.newHashMap();
        resources = Maps.newHashMap();
        viewReferenceCount = 0;
        seriesSet = seriesset;
        setHeader(seriesheader);
        dataSource = null;
        seriesInstanceUid = header.getSeriesInstanceUid();
        if (StringCheck.isStringEmpty(seriesInstanceUid))
            throw new IllegalArgumentException("Invalid series header: empty series instance UID");
        initImageMap();
    }

    /**
     * Derives number, date and description from the header, with the series number falling back to
     * 1 when it can't be parsed. The header's UID getter must agree with its own element lookup,
     * otherwise IllegalArgumentException.
     */
    private void setHeader(SeriesHeader seriesheader)
    {
        if (seriesheader == null)
        {
            throw new IllegalArgumentException("Cannot set null SeriesHeader");
        } else
        {
            header = seriesheader;
            seriesNumber = parseSeriesNumber(header.getSeriesNumber());
            seriesDateTime = DateUtilities.getDate(header.getSeriesDate(), header.getSeriesTime());
            description = header.getSeriesDescription();
            if (!StringCheck.stringsEqual(header.getSeriesInstanceUid(), (String)header.getElementValue(426)))
                throw new IllegalArgumentException((new StringBuilder()).append("SeriesHeader.getSeriesInstanceUid()=").append(header.getSeriesInstanceUid()).append(", but getElementValue()=").append(header.getElementValue(426))
                .toString());
            else
                return;
        }
    }

    /**
     * A replacement header must carry the same series instance UID as this series.
     */
    void updateHeader(SeriesHeader seriesheader)
    {
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                checkSeriesInstanceUid(seriesheader.getSeriesInstanceUid());
                setHeader(seriesheader);
            }
        }
    }

    /**
     * Installs a new series reader and, when lockrequired is set, the directory lock for its
     * series directory. Throws SeriesViewLimitException when the view limit forbids replacing an
     * existing reader.
     */
    void loadDataset(Viewer.Imaging.Dataset.SeriesReader seriesdataset, int seriesviewlimit, boolean lockrequired)
        throws SeriesViewLimitException
    {
        SeriesHeader seriesheader1 = seriesdataset.getSeriesHeader();
        // Taken before the SeriesSet lock is entered, so the retry waits in acquireDirectoryLock
        // don't hold that lock. The result is null when lockrequired is false or acquiring fails.
        DirectoryLock directorylock = acquireDirectoryLock(seriesheader1.getStudyInstanceUid(), seriesheader1.getSeriesInstanceUid(), lockrequired);
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                if (!getSeriesInstanceUid().equals(seriesheader1.getSeriesInstanceUid()) && directorylock != directoryLock)
                    releaseResources(null, null, directorylock);
                checkSeriesInstanceUid(seriesheader1.getSeriesInstanceUid());
                int i = getViewReferenceCount();
                boolean flag = hasDataset();
                // The limit applies only when a reader already exists. For example, a limit of 1
                // with 2 views throws, while a first load never does.
                if (flag && i > seriesviewlimit)
                {
                    // Releases the freshly acquired lock unless it is the one this series already
                    // holds.
                    if (directorylock != directoryLock)
                        releaseResources(null, null, directorylock);
                    notifyResources(flag);
                    throw new SeriesViewLimitException(seriesheader1.getSeriesInstanceUid(), i);
                }
                // Snapshots the old frames, reader and lock before resetState nulls them, so they
                // can be disposed once the new ones are in place.
                ImmutableList immutablelist = ImmutableList.copyOf(frames.values());
                Viewer.Imaging.Dataset.SeriesReader seriesdataset1 = dataset;
                DirectoryLock directorylock1 = directoryLock;
                resetState();
                dataset = seriesdataset;
                imageMapSupplier = new SeriesIndexSupplier(this);
                setHeader(seriesheader1);
                directoryLock = directorylock;
                // A reused lock must not be released with the old state
                if (directorylock1 == directorylock)
                    directorylock1 = null;
                releaseResources(immutablelist, seriesdataset1, directorylock1);
                // Listeners are enabled according to whether a reader existed before this call.
                notifyResources(flag);
            }
        }
        // A refresh is scheduled only when this series now holds a directory lock.
        if (directoryLock != null)
            DicomEventBatcher.scheduleSeriesRefresh(seriesheader1);
        // Builds and caches every frame up front through getFrame. Presentation-state (PR) series
        // skip this.
        if (getModality() != Modality.PR)
        {
            for (int j = 0; j < getNumberOfFrames(); j++)
                getFrame(j);

        }
    }

    /**
     * Sets each listener's enabled state to flag, looping over a copy of the map's values.
     */
    private void notifyResources(boolean flag)
    {
        Thread.holdsLock(this);
        SeriesStateListener aseriesstatelistener[] = (SeriesStateListener[])ImmutableList.copyOf(resources.values()).toArray(new SeriesStateListener[0]);
        int i = aseriesstatelistener.length;
        for (int j = 0; j < i; j++)
        {
            SeriesStateListener seriesstatelistener = aseriesstatelistener[j];
            seriesstatelistener.setEnabled(flag);
        }

    }

    /**
     * Returns null at once when no lock is required. It reuses the held lock if that lock already
     * covers the series directory. Otherwise it tries DirectoryLock.tryLock up to 20 times, 500 ms
     * apart. It logs and returns null after the timeout or on an IOException.
     */
    private DirectoryLock acquireDirectoryLock(String s, String s1, boolean flag)
    {
        if (!flag)
            return null;
        synchronized(this)
        {
            try
            {
                com.syrobex.viewer.dicomstorage.DicomStorage dicomstorage = new com.syrobex.viewer.dicomstorage.DicomStorage();
                File file = dicomstorage.createSeriesDirectory(s, s1);
                if (directoryLock != null && directoryLock.lockForDirectory(file))
                    return directoryLock;
                for (int i = 0; i < MAX_LOCK_ATTEMPTS; i++)
                {
                    DirectoryLock directorylock = DirectoryLock.tryLock(file, "MelvaVo Series.acquireDirectoryLock()");
                    if (directorylock != null)
                        return directorylock;
                    DebugManager.getDefault().printTrace((new StringBuilder()).append("Failed to acquire directory lock for series ").append(s1).append(", will retry in ").append(RETRY_DELAY_MILLIS).append(" milliseconds").toString());
                    try
                    {
                        // wait releases this object's monitor during the pause. An interrupt only
                        // ends the wait early, and the loop tries again.
                        wait(RETRY_DELAY_MILLIS);
                    }
                    catch(InterruptedException interruptedexception) { }
                }

                DebugManager.getDefault().printError((new StringBuilder()).append("Failed (due to timeout) to acquire directory lock for series ").append(s1).toString());
            }
            catch(IOException ioexception)
            {
                DebugManager.getDefault().printException((new StringBuilder()).append("Failed to acquire directory lock for series ").append(s1).toString(), ioexception);
            }
            return null;
        }
    }

    /**
     * Requires at least one view reference. The held lock is overwritten with the result, so a
     * failed attempt leaves this series with no lock and returns false.
     */
    public synchronized boolean tryAcquireDirectoryLock()
    {
        if (viewReferenceCount <= 0)
            throw new IllegalStateException("Cannot acquire directory lock without a view reference on this Series");
        directoryLock = acquireDirectoryLock(getStudy().getStudyUid(), seriesInstanceUid, true);
        return directoryLock != null;
    }

    DirectoryLock getDirectoryLock()
    {
        return directoryLock;
    }

    private void checkSeriesInstanceUid(String s)
    {
        if (!getSeriesInstanceUid().equals(s))
            throw new IllegalArgumentException((new StringBuilder()).append("New series instance UID (").append(s).append(") does not match existing UID (").append(getSeriesInstanceUid()).append(")").toString());
        else
            return;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(super.toString()).append(": ").append(seriesInstanceUid).toString();
    }

    /**
     * The study's UID must equal the study instance UID in the header.
     */
    void setStudy(Study2 study)
    {
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                if (!header.getStudyInstanceUid().equals(study.getStudyUid()))
                    throw new IllegalArgumentException((new StringBuilder()).append("Study instance UID (").append(study.getStudyUid()).append(") does not match study instance UID in series header (").append(header.getStudyInstanceUid()).append(")").toString());
                this.study = study;
            }
        }
    }

    public com.syrobex.viewer.datasource.AbstractSeries getDataSource()
    {
        return dataSource;
    }

    /**
     * Null is ignored, so an existing data source can't be cleared through this method.
     */
    public void setDataSource(com.syrobex.viewer.datasource.AbstractSeries abstractseries)
    {
        if (abstractseries != null)
            dataSource = abstractseries;
    }

    /**
     * Unlike setDataSource, null is rejected with NullPointerException.
     */
    public void setRemoteDataSource(com.syrobex.viewer.datasource.DataSource datasource)
    {
        if (datasource != null)
        {
            remoteDataSource = datasource;
            return;
        } else
        {
            throw new NullPointerException();
        }
    }

    public com.syrobex.viewer.datasource.DataSource getRemoteDataSource()
    {
        return remoteDataSource;
    }

    public boolean hasDataset()
    {
        return dataset != null;
    }

    /**
     * Orders by series date when both dates are known, then by series number, then by UID. For
     * example, with no dates, numbers 3 and 5 give 3 - 5 = -2.
     */
    @Override
    public int compareTo(Object obj)
    {
        Series2 series = (Series2)obj;
        int i = 0;
        if (getSeriesDate() != null && series.getSeriesDate() != null)
            i = getSeriesDate().compareTo(series.getSeriesDate());
        if (i == 0)
            i = getSeriesNumber() - series.getSeriesNumber();
        if (i == 0)
            i = getSeriesInstanceUid().compareTo(series.getSeriesInstanceUid());
        return i;
    }

    /**
     * Returns null when no reader is set or the reader is still prefetching. Otherwise it returns
     * the keys of the newly added instance groups, or null when there are none.
     */
    public List loadSopInstances(boolean flag)
    {
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                if (dataset == null || dataset.isPrefetching())
                {
                    return null;
                }
            }
        }
        // Pending files are read outside both locks; grouping and installing happen back under
        // them.
        List list = readSeriesFiles(flag);
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                Map map = groupBySopInstance(list);
                assignImages(map);
                if (map.isEmpty())
                    return null;
                return new ArrayList(map.keySet());
            }
        }
    }

    /**
     * Commits pending files under the held directory lock, and the collector gathers each
     * committed DICOM object. Without a lock (assertions off) the list stays empty. On errors, the
     * first one is shown to the user and all of them go to the error manager.
     */
    private List readSeriesFiles(boolean flag)
    {
        assert directoryLock != null : "Require series directory lock, but was null";
        Object obj = new ArrayList();
        if (directoryLock != null)
        {
            com.syrobex.viewer.dicomstorage.DicomObjectHandler dicomobjecthandler = new SeriesFileCollector(this, ((List) (obj)));
            Throwable athrowable[] = com.syrobex.viewer.dicomstorage.DicomStorage.commitPendingFiles(directoryLock, flag, dicomobjecthandler);
            if (athrowable != null && athrowable.length > 0)
            {
                notifyError("Failed to install new series file", athrowable[0], NotificationType.FILE_IO, "IV_21");
                SeriesSetErrorManager.getInstance().handleInstallErrors(this, athrowable);
            }
        }
        return ((List) (obj));
    }

    /**
     * Keeps only objects whose instance value is not already in the header's set. Each is added to
     * the header, and the returned image ids are stored under that value's string form.
     */
    private Map groupBySopInstance(List list)
    {
        assert directoryLock != null : "Require series directory lock, but was null";
        HashMap hashmap = new HashMap();
        Set set = header.getSopInstances();
        for (Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            DicomObject dicomobject = (DicomObject)iterator.next();
            Object obj = dicomobject.get(63);
            if (!set.contains(obj))
                hashmap.put(obj.toString(), header.addSopInstance(dicomobject));
        }

        return hashmap;
    }

    /**
     * Does nothing when no session exists. The once-only key combines the current date and hour,
     * the exception class and the code s1.
     */
    private void notifyError(String s, Throwable throwable, NotificationType notificationtype, String s1)
    {
        Viewer.Session.ViewerSession viewersession = Viewer.Session.SessionManager.getInstance().getLatestSession();
        if (viewersession == null)
            return;
        String s2 = (new StringBuilder()).append(DateStringBuilder.getCurrentDateAndHour()).append(" ").append(throwable.getClass().getName()).append(" ").append(s1).toString();
        String s3 = (new StringBuilder()).append(s).append("\n").append(Notifier.getContext(viewersession.getUsername(), throwable)).toString();
        viewersession.getNotifier().notifyMajorOnlyOnce(s2, s3, notificationtype, s1);
    }

    /**
     * For each non-empty group, adds the images to the reader and then finds the frame index of
     * the group's first image.
     */
    private void assignImages(Map map)
    {
        assert dataset != null : "Require series reader, but was null";
        Iterator iterator = map.entrySet().iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            String s = (String)entry.getKey();
            Collection collection = (Collection)entry.getValue();
            if (!collection.isEmpty())
            {
                dataset.addImages(collection);
                ImageId imageid = (ImageId)collection.iterator().next();
                int i = dataset.getDatasetIndex(imageid);
                // Only frames that were already created receive the new images
                if (frames.containsKey(new Integer(i)))
                {
                    Viewer.Imaging.Dataset.ImageDataset imagedataset = getFrameByUid(s);
                    imagedataset.addImages(header, collection);
                }
            }
        } while (true);
    }

    /**
     * Returns the placeholder map until a reader is loaded, then whatever SeriesIndexSupplier
     * yields.
     */
    public ImmutableMap getImageMap()
    {
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                return (ImmutableMap)imageMapSupplier.get();
            }
        }
    }

    /**
     * Takes effect only while no reader is set; in either case it returns the map now in force.
     */
    public ImmutableMap setImageMap(ImmutableMap immutablemap)
    {
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                if (!hasDataset())
                    imageMapSupplier = Suppliers.ofInstance(immutablemap);
                return (ImmutableMap)imageMapSupplier.get();
            }
        }
    }

    /**
     * Placeholder map with a single NOT_USED entry. It applies in the constructor because no
     * reader exists yet there.
     */
    public void initImageMap()
    {
        setImageMap(ImmutableMap.of(PersistentImageId.NOT_USED, new ImageMapEntry(0, 0, false)));
    }

    /**
     * The caller must hold this object's lock. Frames, reader and lock are dropped without being
     * disposed or released, so callers copy them first and pass the copies to releaseResources.
     */
    private void resetState()
    {
        Preconditions.checkState(Thread.holdsLock(this));
        frames.clear();
        dataset = null;
        directoryLock = null;
    }

    /**
     * Disposes each non-null frame, closes the reader and releases the lock, skipping any null
     * argument.
     */
    private static void releaseResources(Iterable iterable, Viewer.Imaging.Dataset.SeriesReader seriesdataset, DirectoryLock directorylock)
    {
        if (iterable != null)
        {
            for (Iterator iterator = iterable.iterator(); iterator.hasNext();)
            {
                Viewer.Imaging.Dataset.ImageDataset imagedataset = (Viewer.Imaging.Dataset.ImageDataset)iterator.next();
                if (imagedataset != null)
                    imagedataset.dispose();
            }

        }
        if (seriesdataset != null)
            seriesdataset.close();
        if (directorylock != null)
            directorylock.release();
    }

    /**
     * Fails with IllegalStateException once the series has left its SeriesSet.
     */
    public void addViewReference()
    {
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                if (!seriesSet.hasSeries(seriesInstanceUid))
                    throw new IllegalStateException((new StringBuilder()).append("Series ").append(this).append(" is no longer in the SeriesSet.  Cannot add a view reference").toString());
                assert viewReferenceCount >= 0 : (new StringBuilder()).append(toString()).append(": mViewReferenceCount == ").append(viewReferenceCount).toString();
                viewReferenceCount++;
                totalViewReferences++;
            }
        }
    }

    /**
     * On reaching zero, the series is offered for removal from its set. Its frames, listeners,
     * reader and lock are copied and cleared under the locks, then released after leaving them.
     */
    public void removeViewReference()
    {
        ImmutableList immutablelist = null;
        ImmutableList immutablelist1 = null;
        Viewer.Imaging.Dataset.SeriesReader seriesdataset = null;
        DirectoryLock directorylock = null;
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                assert viewReferenceCount > 0 : (new StringBuilder()).append(toString()).append(": mViewReferenceCount == ").append(viewReferenceCount).toString();
                totalViewReferences--;
                if (--viewReferenceCount > 0)
                    return;
                seriesSet.removeSeriesIfUnused((DataSet) this);
                immutablelist = ImmutableList.copyOf(frames.values());
                immutablelist1 = ImmutableList.copyOf(resources.values());
                seriesdataset = dataset;
                directorylock = directoryLock;
                resetState();
                clearResources();
            }
        }
        releaseResources(immutablelist, seriesdataset, directorylock);
        // Each former listener has start() called after the frames, reader and lock have been
        // released.
        releaseAll(immutablelist1);
    }

    private void clearResources()
    {
        Preconditions.checkState(Thread.holdsLock(this));
        resources.clear();
    }

    private static void releaseAll(Iterable iterable)
    {
        for (Iterator iterator = iterable.iterator(); iterator.hasNext(); ((SeriesStateListener)iterator.next()).start());
    }

    /**
     * Requires a non-null listener and at least one view reference. Only the first listener per
     * class is kept; later calls get that stored listener back, and the passed one is neither
     * stopped nor stored.
     */
    public SeriesStateListener associateResource(Class class1, SeriesStateListener seriesstatelistener)
    {
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                Preconditions.checkNotNull(seriesstatelistener);
                Preconditions.checkState(viewReferenceCount > 0, "Cannot associate resource with a series that has no view references");
                SeriesStateListener seriesstatelistener1 = getResource(class1);
                if (seriesstatelistener1 == null)
                {
                    // A listener sets itself up in stop(), as the thumbnail providers do.
                    seriesstatelistener.stop();
                    resources.put(class1, seriesstatelistener);
                    return seriesstatelistener;
                } else
                {
                    return seriesstatelistener1;
                }
            }
        }
    }

    /**
     * Casts the stored listener to the requested class, giving null when none is stored.
     */
    public SeriesStateListener getResource(Class class1)
    {
        synchronized(this)
        {
            Preconditions.checkNotNull(class1);
            return (SeriesStateListener)class1.cast(resources.get(class1));
        }
    }

    /**
     * Reads under the SeriesSet lock only.
     */
    public int getViewReferenceCount()
    {
        synchronized(seriesSet)
        {
            assert viewReferenceCount >= 0 : (new StringBuilder()).append(seriesInstanceUid).append(": mViewReferenceCount == ").append(viewReferenceCount).toString();
            return viewReferenceCount;
        }
    }

    public Study2 getStudy()
    {
        return study;
    }

    public PatientRecord getPatient()
    {
        return study.getPatient();
    }

    /**
     * Gives 1 when no reader is set, matching the single empty dataset that getFrame returns then.
     */
    public int getNumberOfFrames()
    {
        return dataset != null ? dataset.getNumberOfDatasets() : 1;
    }

    public int getNumberOfImages()
    {
        return header != null ? header.getNumberOfImages() : 0;
    }

    /**
     * With no reader, or an empty-series reader, returns the shared empty dataset. Otherwise each
     * index is created once from the reader under the current directory lock and then served from
     * the cache.
     */
    public Viewer.Imaging.Dataset.ImageDataset getFrame(int i)
    {
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                if (dataset == null || dataset instanceof Viewer.Imaging.Dataset.EmptySeriesDataset)
                    return Viewer.Imaging.Dataset.DatasetDefaults.getEmptyDataset();
                Integer integer = new Integer(i);
                Viewer.Imaging.Dataset.ImageDataset imagedataset = (Viewer.Imaging.Dataset.ImageDataset)frames.get(integer);
                if (imagedataset == null)
                {
                    imagedataset = dataset.createValidatedDataset(directoryLock, i);
                    imagedataset.setSeries((DataSet) this);
                    frames.put(integer, imagedataset);
                }
                return imagedataset;
            }
        }
    }

    /**
     * This lookup and the three after it use the reader directly, so they need a loaded reader.
     */
    public Viewer.Imaging.Dataset.ImageDataset getFrameByUid(String s)
    {
        return getFrame(dataset.getDatasetIndexForUid(s));
    }

    public Viewer.Imaging.Dataset.ImageDataset getFrameById(ImageId imageid)
    {
        return getFrame(dataset.getDatasetIndex(imageid));
    }

    public ImageId getImageId(String s, int i)
    {
        return dataset.findImageId(s, i);
    }

    public boolean containsSopInstance(String s)
    {
        return dataset.containsImage(s);
    }

    public SeriesHeader getSeriesHeader()
    {
        return header;
    }

    public Viewer.Imaging.Dataset.SeriesReader getDataset()
    {
        return dataset;
    }

    public Viewer.Layout.StudyOrderId getLayoutSeries()
    {
        return new Viewer.Layout.StudyOrderId(getStudy());
    }

    public String getSeriesInstanceUid()
    {
        return seriesInstanceUid;
    }

    public Modality getModality()
    {
        return Modality.getInstance(header.getSeriesModality());
    }

    public Date getSeriesDate()
    {
        return seriesDateTime;
    }

    public int getSeriesNumber()
    {
        return seriesNumber;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Compares case-insensitively with the study's accession number.
     */
    public boolean hasAccessionMismatch()
    {
        return !getSeriesHeader().getStudyAccessionNumber().equalsIgnoreCase(getStudy().getAccessionNumber());
    }

    public boolean hasPatientIdMismatch()
    {
        return !getSeriesHeader().getPatientId().equalsIgnoreCase(getStudy().getPatient().getPatientId());
    }

    /**
     * True only if every frame index has a cached frame that reports isViewed. With no reader this
     * is false, since one frame is counted but none is cached.
     */
    public boolean allFramesLoaded()
    {
        synchronized(seriesSet)
        {
            synchronized(this)
            {
                for (int i = 0; i < getNumberOfFrames(); i++)
                {
                    Viewer.Imaging.Dataset.ImageDataset imagedataset = (Viewer.Imaging.Dataset.ImageDataset)frames.get(new Integer(i));
                    if (imagedataset == null || !imagedataset.isViewed())
                        return false;
                }

            }
        }
        return true;
    }

    /**
     * Not loadable once a remote data source is set. With no data source it is loadable; otherwise
     * only when the source is an InternalDataSource.
     */
    public boolean isLoadable()
    {
        if (remoteDataSource != null)
            return false;
        if (getDataSource() == null)
            return true;
        return getDataSource() instanceof InternalDataSource;
    }

    public String toDisplayString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        ToString.appendIfNotBlank(stringbuilder, " Series Instance UID: ", getSeriesInstanceUid());
        ToString.appendIfNotBlank(stringbuilder, " Patient Name: ", getPatient().getPatientName());
        ToString.appendIfNotBlank(stringbuilder, " PatientID: ", getPatient().getPatientId());
        ToString.appendIfNotBlank(stringbuilder, " Accession: ", getStudy().getAccessionNumber());
        ToString.appendIfNotBlank(stringbuilder, " Modality: ", getModality().getModalityString());
        ToString.appendIfNotBlank(stringbuilder, " Series Description: ", getDescription());
        return stringbuilder.toString();
    }

    /**
     * Null entries are skipped. The result is null for a null or empty list, or when two series
     * belong to different Study2 instances, compared by identity.
     */
    public static Study2 commonStudy(List list)
    {
        if (list == null)
            return null;
        Study2 study = null;
        Iterator iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            Series2 series = (Series2)iterator.next();
            if (series != null)
            {
                Study2 study1 = series.getStudy();
                if (study == null)
                    study = study1;
                else
                if (study1 != study)
                    return null;
            }
        } while (true);
        return study;
    }

    /**
     * Maps each non-null series modality to its logical modality and returns the highest-priority
     * one. A null list gives UNKNOWN.
     */
    public static LogicalModality commonModality(List list)
    {
        if (list == null)
            return LogicalModality.UNKNOWN;
        List list1 = Lists.newArrayListWithCapacity(list.size());
        Iterator iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            Series2 series = (Series2)iterator.next();
            if (series != null)
                list1.add(Viewer.Util.LogicalModalityRegistry.forDicomModality(series.getModality()));
        } while (true);
        return LogicalModality.highestPriorityOf(list1);
    }

    /**
     * Falls back to 1 when the text is null or not an integer; for example "12" gives 12 and "A1"
     * gives 1.
     */
    public static int parseSeriesNumber(String s)
    {
        int i = 1;
        try
        {
            i = Integer.parseInt(s);
        }
        catch(NumberFormatException numberformatexception) { }
        return i;
    }

    /**
     * A series still holding a reader at collection time has its frames, reader and lock released
     * here, and an error is logged.
     */
    @Override
    protected void finalize()
        throws Throwable
    {
        if (dataset != null)
        {
            releaseResources(frames.values(), dataset, directoryLock);
            DebugManager.getDefault().printError((new StringBuilder()).append("Finalizing a Series with data.  mViewReferenceCount == ").append(viewReferenceCount).toString());
        }
        super.finalize();
    }
}
