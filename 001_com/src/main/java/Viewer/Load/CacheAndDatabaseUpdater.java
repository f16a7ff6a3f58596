package Viewer.Load;

import MelvaVo.DatasetId;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Imaging.Dataset.SeriesUtils;

import TimeUtilities.TimeProvider;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Deferred cache and database writes are held in a queue.
 * Writes for the current dataset take the urgent path unless memory is low; all others are written out after a delay.
 */
public class CacheAndDatabaseUpdater {

    /**
     * Urgent writes need room for 25 MiB, 26,214,400 bytes, in the memory pool; below that they
     * are deferred.
     */
    private static final int MAX_BLOCK_BYTES = 25*1024*1024;

    static final int WRITE_DELAY_MILLIS = 200;
    /**
     * Single shared instance, created on first getInstance; its writer thread then runs until
     * shutdown.
     */
    private static CacheAndDatabaseUpdater instance;
    final DeferredWriteQueue writer;
    // Dataset Key of the active dataset
    private AtomicReference currentKey = new AtomicReference();

    private CacheAndDatabaseUpdater(TimeProvider timeProvider) {
        writer = new DeferredWriteQueue(timeProvider);
        startWriterThread();
    }

    protected void startWriterThread() {
        // The constructor starts this thread, so one writer thread exists for each updater.
        new Thread(newWriterLoop(), "CacheAndDatabaseUpdater.BlockingCacheWriter").start();
    }

    private Runnable newWriterLoop() {
        return new BlockingCacheWriterLoop(this);
    }

    public static synchronized CacheAndDatabaseUpdater getInstance() {
        if (instance == null) {
            instance = new CacheAndDatabaseUpdater(TimeProvider.DEFAULT);
        }
        return instance;
    }

    public void shutdown() {
        writer.stop();
    }

    public void markActivity() {
        writer.markActivity();
    }

    /**
     * Write out the Runnable.
     * - On the urgent queue if the key is the current dataset, and the cache bloat size is OK.
     * - On the deferred queue if the key is NOT the current dataset, or the cache bloat size is TOO BIG.
     *
     * @param action Runnable to write out
     * @param fallback Action to take if the dataset has changed since scheduling
     * @param key unique dataset ID
     */
    void schedule(Runnable action, Runnable fallback, DatasetId key) {
        Runnable conditionalWrite = wrapAction(action, fallback, key);
        // A null key is never current, so its write always takes the deferred path.
        if (isCurrent(key) && !isMemoryLow()) {
            writer.enqueueUrgentWrite(conditionalWrite);
        } else {
            writer.enqueueWrite(conditionalWrite);
        }
    }

    private Runnable wrapAction(Runnable action, Runnable fallback, DatasetId key) {
        return new ConditionalRunnable(this, action, key, fallback);
    }

    /**
     * Reset the future write queue when the dataset changes
     *
     * @param newDataset to use for all future writes
     */
    public void onDatasetChanged(ImageDataset newDataset) {
        // The current key changes only for multi-frame datasets while the cache is available; for
        // other datasets the previous key stays in place.
        if (!isCacheAvailable() || !SeriesUtils.isMultiFrame(newDataset)) {
            //nothing to do if the current cache is unavailable, or if it is not a multi-frame dataset
            return;
        }
        //If the dataset has changed, then we have no hope that the queue of (re)writes are still relevant,
        //since they were for the previous key.
        DatasetId prevKey = (DatasetId)this.currentKey.get();
        // Set and then get are separate steps, so a concurrent change in between can make the
        // comparison use another caller's key.
        this.currentKey.set(newDataset.createSeriesKey());
        DatasetId nextKey=(DatasetId)this.currentKey.get();
        // The first dataset, where the previous key is null, also clears the queue.
        if (!nextKey.equals(prevKey)) {
            writer.clearQueue();
        }
    }

    boolean isCurrent(DatasetId key) {
        return key != null && key.equals(currentKey.get());
    }

    private static boolean isCacheAvailable() {
        return ImageMemoryManager.getInstance().isCacheEnabled();
    }

    private static boolean isMemoryLow() {
        return !ImageMemoryManager.getInstance().hasRoomFor(MAX_BLOCK_BYTES);
    }


}
