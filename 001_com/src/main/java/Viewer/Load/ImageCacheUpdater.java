/*
 * Reacts to image update events of one dataset by caching image headers, registering stored DICOM
 * files in the local database and releasing image buffers. onImageUpdated picks a path: an
 * uncached image with the memory cache on goes to CacheAndDatabaseUpdater as a header task plus a
 * release task; otherwise loading runs now or is queued on the low-priority LocalStorageWorker.
 * Each database add fires a SopInstanceEvent that returns through the registered
 * StoreEventListener and fills storedInstanceUids, so cacheHeader later skips instances already
 * stored. A separate static path writes header-only DICOM objects into a locked series directory
 * and queues their database registration.
 */
package Viewer.Load;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import GuiUtilities.Event.EventListener;

import MelvaVo.PriorityManager;
import MelvaVo.ReaderPriority;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.ImageUpdateEvent.ImageCacheState;
import Viewer.KeyImage.KeyImageSeriesType;
import Viewer.Util.DicomScpListener;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomStorage;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Listens to ImageBuffer events, and saves images and headers to cache and database
 */
public class ImageCacheUpdater implements ImageDatasetListener {

    /**
     * Read directly by StoreEventListener, which checks isDisposed before using the series header.
     */
    final ImageDataset series;
    private final EventListener storageListener;

    /**
     * SOP instance UIDs already reported as stored for this series; a synchronized set because
     * StoreEventListener adds to it while cacheHeader reads it. A repeated UID has no further
     * effect.
     */
    Set storedInstanceUids = Collections.synchronizedSet(new HashSet());

    /**
     * Set only in the constructor; register passes isEnabled(), so database updates happen only if
     * the DICOM SCP listener was connected when the updater was created.
     */
    private boolean useDatabase;
    /**
     * When true, the non-scheduling path of onImageUpdated queues loadImage on the background
     * worker instead of running it on the calling thread.
     */
    private final boolean storeToDisk;
    /**
     * Base location passed to DicomStorage.getDicomFile to find the stored file for a SOP instance
     * UID.
     */
    private final File file;

    public ImageCacheUpdater(File f, ImageDataset series, boolean useDB, boolean storeToDisk) {
        this.file = f;
        this.series = series;
        useDatabase = useDB;
        this.storeToDisk = storeToDisk;
        // Subscribing to SopInstanceEvent lets database adds fired by addToDatabase, from any
        // updater, reach this instance; the listener itself filters by series.
        storageListener = createStorageListener();
        ExceptionDispatcher.getInstance().addListener(SopInstanceEvent.class, storageListener);
    }

    /**
     * Pauses or resumes the single shared LocalStorageWorker, so it affects the queued work of
     * every updater, not just one instance.
     */
    public static void setPaused(boolean paused) {
        LocalStorageWorker.getInstance().setPaused(paused);
    }

    /** Cache updating runs while enabled and is paused otherwise (see {@link #setPaused(boolean)}). */
    public static void setEnabled(boolean enabled) {
        setPaused(!enabled);
    }

    @Override
    public void onImageUpdated(ImageUpdateEvent event) {
        if (series.isDisposed()) {
            return;
        }

        ImageId id = event.getImageId();
        VolumeImageBuffer entry = series.getImageBuffer(id);

        // Continues only when the calling thread holds the monitor of the buffer's statistics
        // object; any other caller returns without action.
        if (!Thread.holdsLock(entry.getStatistics())) {
            return;
        }

        // Example: an event whose state is not CACHED, with the memory cache enabled, is
        // scheduled; a CACHED event, or any event with caching off, falls through to loading,
        // queued when storeToDisk is true and run inline otherwise.
        if (!isCached(event) && isCacheEnabled()) {
            Runnable headerTask = new CacheHeaderTask(this, id);
            Runnable releaseTask = new ImageUpdateTask(this, entry);
            // Both tasks go to CacheAndDatabaseUpdater under this series' key: the header task
            // caches the header and the release task releases this buffer.
            CacheAndDatabaseUpdater.getInstance().schedule(headerTask, releaseTask, series.createSeriesKey());

        } else if (storeToDisk) {
            submitWork(createLoadTask(id));
        } else {
            loadImage(id);
        }
    }

    private static boolean isCached(ImageUpdateEvent event) {
        return event.getCacheState() == ImageCacheState.CACHED;
    }

    /**
     * Runs loadImage synchronously for every image ID of the dataset in list order, on the
     * caller's thread; each call still returns early once the dataset is disposed.
     */
    public void loadAllImages() {
        List<ImageId> ids = series.getImageIds();
        for (ImageId id : ids) {
            loadImage(id);
        }
    }

    private Runnable createLoadTask(ImageId id) {
        return new LoadImageTask(this, id);
    }

    private EventListener createStorageListener() {
        return new StoreEventListener(this);
    }

    /**
     * With the memory cache disabled, marking activity now makes the worker's throttle hold queued
     * work until at least one second of idle time has passed; with the cache enabled the task is
     * only queued.
     */
    private static void submitWork(Runnable r) {
        if (!isCacheEnabled()) {
            LocalStorageWorker.getInstance().markActivity(System.currentTimeMillis());
        }
        LocalStorageWorker.getInstance().enqueue(r);
    }

    @Override
    public void onError(Throwable e) {
        // don't care
    }

    @Override
    public void onImageLoaded(ImageId id, boolean background) {
        // don't care
    }

    @Override
    public void onComplete() {
        // don't care
    }

    @Override
    public void onDatasetChanged() {
        // don't care
    }


    /**
     * Creates an updater for the dataset and subscribes it to the dataset's events; database use
     * is decided once here from the current connection state.
     */
    public static void register (File f, ImageDataset dataset, boolean storeToDisk) {
        ImageCacheUpdater cacheUpdater = new ImageCacheUpdater(f, dataset, ImageCacheUpdater.isEnabled(), storeToDisk);
        dataset.getEventDispatcher().addListener(cacheUpdater);
    }


    /**
     * Enabled means the DICOM SCP listener reports a connection; storeHeaderOnlyObjects checks
     * this on each call.
     */
    public static boolean isEnabled() {
        return DicomScpListener.getInstance().isConnected();
    }


    /**
     * Per VolumeImageBuffer
     */
    final void loadImage(ImageId id) {
        if(series.isDisposed()) {
            return;
        }

        cacheHeader(id);

        // The series header's instance UID is the key used for the priority lookup.
        String studyInstanceUid = series.getSeriesHeader().getSeriesInstanceUid();
        if (needsUpdate(studyInstanceUid)) {
            updateImage(series, id);
        }
    }

    /**
     * Releases the buffer for the ID; an ID with no buffer in the dataset is ignored.
     */
    private static void updateImage(ImageDataset dataset, ImageId id) {

        VolumeImageBuffer entry = dataset.getImageBuffer(id);
        if (entry == null) {
            return;
        }

        entry.release();
    }

    /**
     * Checks the dataset and buffer before any work, then, only when database use is on, registers
     * the stored file for this instance unless its UID is already in storedInstanceUids. Once the
     * resulting SopInstanceEvent returns through StoreEventListener, later calls for the same
     * instance skip the file read.
     */
    void cacheHeader(ImageId id) {
        if(series.isDisposed()) {
            return;
        }

        SeriesHeader header = series.getSeriesHeader();

        VolumeImageBuffer entry = series.getImageBuffer(id);
        if (entry == null) {
            return;
        }

        entry.canRelease();

        if (useDatabase) {
            String uid = header.getImageSopInstanceUid(id);
            if (!storedInstanceUids.contains(uid)) {
                File imageFile = DicomStorage.getDicomFile(file, uid);
                updateDatabaseFor(imageFile);
            }
        }

    }

    /**
     * True only when the memory cache is enabled and the priority check passes; loadImage skips
     * the release otherwise.
     */
    private static boolean needsUpdate(String studyInstanceUid) {
        return isCacheEnabled() && isHighPriority(studyInstanceUid);
    }

    private static boolean isCacheEnabled() {
        return ImageMemoryManager.getInstance().isCacheEnabled();
    }

    /**
     * Example: a priority that PRIORITY_ORDER places at or before focusedVisiblePriority (compare
     * <= 0) gives false; only one placed after it gives true.
     */
    private static boolean isHighPriority(String studyInstanceUid) {
        ReaderPriority priority = PriorityManager.getInstance().resolvePriority(studyInstanceUid);
        return !(ReaderPriority.PRIORITY_ORDER.compare(priority, ReaderPriority.focusedVisiblePriority) <= 0);
    }

    /**
     * The database add runs later on the worker, where StoreFileTask first checks that the file
     * still exists.
     */
    private static void storeFileAsync(File f, DicomObject oFile) {
        Runnable r = new StoreFileTask(f, oFile);
        submitWork(r);
    }


    /**
     * Writes header-only DICOM objects of one series to local files and queues their database
     * registration. The first supplier decides the series: it must have tags 425 and 426, a
     * modality without images, and must not be a key image object. Later objects are skipped
     * unless they have tag 63, the same tag 426 value and a modality without images.
     */
    static void storeHeaderOnlyObjects(List imageHeaderOnlySuppliers) {

        if (!isEnabled()) {
            // connectivity is down
            return;
        }

        // An empty list returns here, before get(0) is reached.
        if (imageHeaderOnlySuppliers.isEmpty()) {
            return;
        }

        DicomObject sObject = ((DicomObjectSupplier) (imageHeaderOnlySuppliers.get(0))).get();
        String studyUid = readTag(sObject, 425);
        String seriesUid = readTag(sObject, 426);

        if (studyUid == null || seriesUid == null || !hasNoImages(sObject)) {
            return;
        }
        // key image objects are not saved
        if (isKeyImageObject(sObject)) {
            return;
        }

        DirectoryLock lock = null;
        try {
            // If the directory lock is held elsewhere, tryLock returns null and the whole batch is
            // skipped.
            File seriesDir = new DicomStorage().createSeriesDirectory(studyUid, seriesUid);
            lock = DirectoryLock.tryLock(seriesDir, "CacheAndDatabaseUpdater.storeHeaderOnlyObjectsInCacheAndDb");
            if (lock == null) {
                DebugManager.getDefault().printTrace("storeHeaderOnlyObjectsInCacheAndDb(): Cannot acquire lock - doing nothing");
                return;
            }

            for (Iterator iter = imageHeaderOnlySuppliers.iterator(); iter.hasNext(); ) {

                DicomObjectSupplier ds = (DicomObjectSupplier) iter.next();
                DicomObject oFile = ds.get();
                String sopUid = readTag(oFile, 63);
                String imageSeriesUid = readTag(oFile, 426);
                if (sopUid==null || !seriesUid.equals(imageSeriesUid) || !hasNoImages(oFile)) {
                    continue;
                }
                File f = DicomStorage.getDicomFile(lock.getDirectory(), sopUid);
                // Written synchronously while the lock is held; the database add is queued
                // afterwards even when writeDicomFile only logged a failure, and StoreFileTask
                // skips it if the file does not exist.
                writeDicomFile(f, oFile);
                storeFileAsync(f, oFile);
            }
        }
        catch (IOException e) {
            DebugManager.getDefault().printException("Error saving DICOM files for series " + seriesUid, e);
        }
        finally {
            if (lock != null) {
                lock.release();
            }
        }
    }


    /**
     * A missing file only logs a warning; a read failure of either kind is logged and skips the
     * database add.
     */
    private static void updateDatabaseFor(File f) {
        if (!f.exists()) {
            DebugManager.getDefault().printWarning("File " + f + " has been deleted - not updating database in CacheAndDatabaseUpdater");
            return;
        }

        DicomObject oFile;
        String msg = "Error reading DICOM file " + f + " for database update";
        try {
            oFile = JdtUtil.readDicomObject(f, false);
        } catch (IOException e) {
            DebugManager.getDefault().printException(msg, e);
            return;
        } catch (DicomException e) {
            DebugManager.getDefault().printException(msg, e);
            return;
        }

        addToDatabase(f, oFile);
    }

    /**
     * Stores the object with its parent directory, then fires a SopInstanceEvent for the tag 426
     * value so listeners, each updater's StoreEventListener among them, learn the instance is
     * stored. Failures building or firing the event are logged; the store call itself sits outside
     * the try.
     */
    static void addToDatabase(File f, DicomObject oFile) {
        String seriesUid = null;

        com.syrobex.viewer.dicomstorage.database.DicomStorage.getInstance().storeObject(oFile, f.getParentFile());

        try {

            seriesUid = oFile.getS(426);
            SopInstanceEvent event = DicomStorageUtils.createStorageEvent(oFile, seriesUid);
            ExceptionDispatcher.getInstance().fireEvent(event);

        } catch (DicomException e) {
            Log.exception("Error trying to generate database add event.", e);
        } catch (Exception e) {
            Log.exception("Unexpected exception trying to generate database add event.", e);
        }
    }

    /**
     * Returns null instead of throwing when the tag cannot be read, so callers handle a read
     * failure through their null checks.
     */
    private static String readTag(DicomObject oFile, int tag) {

        try {
            return oFile.getS(tag);
        } catch (DicomException e) {
            return null;
        }
    }

    private static Modality getModality(DicomObject oFile) {
        String m = readTag(oFile, 81);
        return Modality.getInstance(m);
    }

    /**
     * True when the modality read from tag 81 is one without images, as decided by
     * Modality.getInstance for that value.
     */
    private static boolean hasNoImages(DicomObject oFile) {
        Modality modality = getModality(oFile);
        return !modality.isModalityWithImages();
    }

    /**
     * A key image object needs all three: PR modality, a fixed value in tag 0x000054 and the
     * TF_IMAGES series type value in tag 1403.
     */
    private static boolean isKeyImageObject(DicomObject oFile) {
        Modality modality = getModality(oFile);
        return modality == Modality.PR && "NORTHWIND IMAGING CORP".equals(oFile.get(0x000054)) && KeyImageSeriesType.TF_IMAGES.getValue().equals(oFile.get(1403));
    }


    /**
     * Writes to a temporary file in the target's directory and renames it onto the target. A
     * failed rename logs an error and deletes the temporary file; exceptions are logged, not
     * thrown.
     */
    private static void writeDicomFile(File f, DicomObject oFile) {
        Debug debug = DebugManager.getDefault();

        DicomFile dicomFile = null;
        try {
            File tempDicomFile = File.createTempFile("ImsCache", ".dcm", f.getParentFile());

            dicomFile = new DicomFile(tempDicomFile);
            dicomFile.writeHeader(oFile, false);
            dicomFile.close();
            // Clearing the reference after a successful close keeps the finally block from closing
            // it a second time.
            dicomFile = null;
            if (!FileOperations.forceRename(tempDicomFile, f)) {
                debug.printError("Failed to write new dicom file " + f);
                tempDicomFile.delete();
                return;
            }
        } catch (DicomException e) {
            debug.printException("Failed to write new dicom file " + f, e);
        } catch (IOException e) {
            debug.printException("Failed to write new dicom file " + f, e);
        } finally {
            try {
                if (dicomFile != null) {
                    dicomFile.close();
                }
            } catch (IOException e) {
                // Oh well, at least we tried.
            }
        }
    }
}
