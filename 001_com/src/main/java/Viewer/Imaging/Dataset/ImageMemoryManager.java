package Viewer.Imaging.Dataset;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;

import Viewer.Util.DebugLogSettings;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that tracks image buffers in pools and trims them to keep memory near a target.
 * Allocation and trimming run under one private lock, globalLock.
 */
public class ImageMemoryManager
{
    static final String physicalRamProperty = "melvavo.ram.physical";

    // Used memory (bytes) above which allocation is attempted directly.
    // TODO why 150MB?
    private static final long largeAllocationThreshold = 150 * (1024 * 1024);
    // Max fraction of the target memory to use before trimming down image cache (0.0 - 1.0)
    static final double maxUsageRatio = 0.80;
    // Safety margin of bytes to keep in reserve (ex: for menus, etc.)
    static final long safetyMargin = 50 * (1024 * 1024);
    // Fraction of target memory to use for caching released buffers for potential use again
    // soon, in order to reduce GC footprint.
    private static final double cacheRatio = 0.20;
    // Minimum cached buffer size to always have available, especially if a large allocation is
    // requested but there's sufficient total memory and the fragmentation-limit has been reached.
    // The buffer size is an absolute number and does not scale proportionally with overall
    // target memory.
    // TODO could this be a semi-dynamic value based on which image sizes are encountered?
    static final long minBufferSize = 5 * (1024 * 1024);
    // Multiplier applied to a requested image/buffer size to add some headroom. Used to
    // determine the max buffer cache size (fragmentation limit) and the total cache size.
    static final double growthFactor = 1.10;
    // Upper bound of the extra bytes added to a trim request while a cache limit is set
    private static final long maxExtraTrimBytes = 5 * (1024 * 1024);
    // Number of attempts to allocate a buffer before giving up
    private static final int maxAttemptCnt = 10;
    // Timeout (ms) of a single wait for memory to be freed
    private static final int waitTimeoutMillis = 5000;
    // Total capacity above which all buffers may be evicted, not only cacheable ones
    private static final long evictAllCapacityThreshold = 70 * (1024 * 1024);

    /**
     * Created eagerly at class load. The constructor resets the temp directory, sizes the memory
     * limit and registers the shutdown hook.
     */
    private static ImageMemoryManager instance = new ImageMemoryManager();

    private static final EventThreadRegistry eventThreadRegistry = new EventThreadRegistry();
    /** Caches outside the pools (thumbnails) whose bytes count towards the image usage. */
    private static final Set sizeListeners = Collections.synchronizedSet(new HashSet());

    private final ImageMemoryManagerState memoryState = new ImageMemoryManagerState();
    /**
     * A private monitor rather than the instance itself, because waitForMemory waits on it and
     * allocateBufferMemory asserts that the instance is never locked.
     */
    private final Object globalLock = new Object();
    private final GcNotifier serializer;
    private final List cacheObservers = new CopyOnWriteArrayList();

    private ImageMemoryManager() {
        TempDirectoryManager.getInstance().reset(false);
        serializer = new GcNotifier(globalLock);
        initMemoryLimit(0);
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
    }

    // Sets the reserved memory; a value <= 0 derives it from the system property or the JVM max memory.
    void initMemoryLimit(long reservedMemory) {
        if (reservedMemory > 0) {
            memoryState.setReservedMemory(reservedMemory);
        }
        else {
            long physicalMemory = 0;
            String physicalMemoryStr = System.getProperty(physicalRamProperty);
            if (physicalMemoryStr != null) {
                try {
                    // read the value in and convert to bytes from MB setting
                    physicalMemory = Long.parseLong(physicalMemoryStr) * 1024 * 1024;
                    getLogger().printTrace("Physical Memory = "+physicalMemory+" bytes");
                } catch (NumberFormatException e) {
                    getLogger()
                            .printWarning(
                                    "Cannot parse system property " +
                                            physicalRamProperty +
                                            " with value " +
                                            physicalMemoryStr);
                }
            }

            // An absent or unparseable property leaves 0 here, so the JVM max memory is used.
            if ( physicalMemory < getJvmMaxMemory() ) {
                physicalMemory = getJvmMaxMemory();
                getLogger().printTrace(
                        "Physical memory not specified or less than JVM max memory." +
                        " Using JVM max memory = " + physicalMemory);
            }
            memoryState.setPhysicalMemory(physicalMemory);
            memoryState.setReservedMemory(physicalMemory);
        }
    }

    public long getPhysicalMemory() {
        return memoryState.getPhysicalMemory();
    }

    /** The sizes the manager works with: physical, reserved and trim-target memory. */
    public static ImageMemoryManagerState getMemorySettings() {
        return instance.memoryState;
    }

    /**
     * The live set of extra byte counters; what they hold is added to the registered images when
     * the trim target is next computed.
     */
    public static Set getSizeListeners() {
        return sizeListeners;
    }

    /*
     * Sets the provider used to size the memory.
     */
    void addMemoryProvider(MemorySizeProvider memoryProvider) {
        memoryState.setMemoryProvider(memoryProvider);
    }

    public int getListenerCount() {
    	return memoryState.getObservers().size();
    }

    /*
     * Returns the target memory for the JVM instance.
     */
    public long getMemoryLimit() {
        return memoryState.getReservedMemory();
    }



    /* Accessor methods */

    public long getUsedMemory() {
    	return memoryState.getAvailableMemory();
    }

    public void addListener(MemoryListener listener) {
    	memoryState.addObserver(listener);
    }

    public void removeListener(MemoryListener listener) {
    	memoryState.removeObserver(listener);
    }

    public void addListener(CacheObserver observer) {
    	cacheObservers.add(observer);
    }

    public void removeListener(CacheObserver observer) {
    	cacheObservers.remove(observer);
    }

    /**
     * A disk cache failed: trimming to disk stops and the temp files go (see cleanup), then every
     * cache observer is told.
     */
    public void onDiskCacheFailure() {
        cleanup();
        for (Iterator iterator = cacheObservers.iterator(); iterator.hasNext();) {
            ((CacheObserver) iterator.next()).onDiskCacheError();
        }
    }

    public boolean isTrimNeeded() {
    	return memoryState.isEnabled();
    }

    /** False once cleanup has run and the temp directory is gone. */
    public boolean isAvailable() {
    	return memoryState.isEnabled();
    }

    /**
     * Releases every buffer nobody is using (the cacheable ones) in both pools, as after a cache
     * failure; buffers in use stay.
     */
    public void flushIdleBuffers() {
        synchronized (globalLock) {
            List idle = memoryState.collectEvictable(Long.MAX_VALUE, false);
            for (Iterator iter = idle.iterator(); iter.hasNext();) {
                ((PixelDataBlock) iter.next()).release(true);
            }
        }
    }

    /**
     * Disables trimming before resetting the temp directory. Also run from the shutdown hook.
     */
    public void cleanup() {
        getLogger().printTrace( "Cleaning up temp files..." );
        memoryState.setEnabled(false);
        TempDirectoryManager.getInstance().reset(true);
    }

	public Debug getLogger() {
		return DebugManager.getDefault();
	}


    /*
	 * Methods for manipulating the listeners (i.e. images)
	 */

    public void registerImage(ByteSizeProvider h)
    {
    	memoryState.addListener(h);
        updateUsage(true);
    }

    public void unregisterImage(ByteSizeProvider h)
    {
    	memoryState.removeListener(h);
        updateUsage(false);
    }

    /** Same as {@link #registerImage(ByteSizeProvider)}. */
    public void register(ByteSizeProvider h) {
        registerImage(h);
    }

    /** Same as {@link #unregisterImage(ByteSizeProvider)}. */
    public void unregister(ByteSizeProvider h) {
        unregisterImage(h);
    }

    /** Same as {@link #addBuffer(PixelDataBlock, ImageMemoryManagerState.MemoryPoolType)}. */
    public void register(PixelDataBlock buffer, ImageMemoryManagerState.MemoryPoolType type) {
        addBuffer(buffer, type);
    }

    /** Same as {@link #removeBuffer(PixelDataBlock)}. */
    public void unregister(PixelDataBlock buffer) {
        removeBuffer(buffer);
    }

    /** True when the current thread holds the memory manager's global lock. */
    public boolean isHeldByCurrentThread() {
        return Thread.holdsLock(globalLock);
    }

    /** Runs the task while holding the global lock. */
    public void execute(Runnable task) {
        synchronized (globalLock) {
            task.run();
        }
    }

    /**
     * Sums all registered image sizes under the lock and stores the resulting trim target as max
     * memory.
     */
    private void updateUsage(boolean plus)
    {
        double total = 0;
        synchronized (globalLock) {
            Collection listeners = memoryState.getListeners();
            int i = 0;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); i++) {
                ByteSizeProvider imageHeapEntry = (ByteSizeProvider)iterator.next();
                total += imageHeapEntry.getSize();
            }
            synchronized (sizeListeners) {
                for (Iterator iterator = sizeListeners.iterator(); iterator.hasNext();) {
                    total += ((ByteSizeProvider) iterator.next()).getSize();
                }
            }

            memoryState.setMaxMemory(computeTrimTarget(total));
        }
    }

    /**
     * Returns 0 (cache disabled, see isCacheEnabled) until usage passes the threshold. Example: a
     * 1024MB limit gives 1024 * 0.80 - 50 = 769.2MB; above that the target becomes
     * getCacheLimit().
     */
    private long computeTrimTarget(double total) {
        long target = 0;
        // Allow 50mb for wiggle room.  Media controls, etc can take up some memory
        if (total > getMemoryLimit() * maxUsageRatio - safetyMargin)
            target = getCacheLimit();
        return target;
    }

    /**
     * The fraction comes from the settings, given cacheRatio as the default. With 0.20 and a
     * 1024MB limit this is about 204.8MB.
     */
    long getCacheLimit() {
        return (long) (DebugLogSettings.create().getRestrictedMemoryFraction(cacheRatio) * getMemoryLimit());
    }

    /**
     * Returns the largest registered image plus 10% headroom, but never less than the cache limit.
     * Example: 100MB gives 110MB, which is raised to 204.8MB when the cache limit is 204.8MB.
     */
    private long computeRequiredSize() {
        long largest = 0;
        Collection listeners = memoryState.getListeners();
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ByteSizeProvider h = (ByteSizeProvider) iterator.next();
            long imageSize = h.getSize();
            if (imageSize > largest) {
                largest = imageSize;
            }
        }

        long required = (long)(largest * growthFactor);
        required = Math.max(required, getCacheLimit());
        return required;
    }

    /*
     * Notification methods for registered listeners.
     */

    public void notifyMemoryListeners() {
        Collection observers = memoryState.getObservers();
        for (Iterator iterator = observers.iterator(); iterator.hasNext();) {
            MemoryListener buffer = (MemoryListener) iterator.next();
            buffer.onMemoryChanged();
        }
    }
	

    /************************************************************************/
    /*                                                                      */
    /*                 Release unmanaged memory (instances)                 */
    /*                                                                      */
    /************************************************************************/


    /**
     * Adds a managed buffer for tracking.
     */
    public void addBuffer(PixelDataBlock buffer, ImageMemoryManagerState.MemoryPoolType type) {
        // Records the owner and size as they are at add time.
        BufferInfo bufferInfo = new BufferInfo(buffer.getOwner(), buffer.getSize());
        memoryState.addToPool(buffer, bufferInfo, type);
    }

    /**
     * Removes a managed buffer.
     */
    public void removeBuffer(PixelDataBlock buffer) {
        memoryState.removeFromAllPools(buffer);
    }

    /**
     * Caller must hold globalLock and must not hold the buffer's lock, or IllegalStateException is
     * thrown. Gives up after maxAttemptCnt passes with a RuntimeException.
     */
    public void allocateBufferMemory(PixelDataBlock buffer, boolean forceAllocate) {

        // Ensure the caller calls this in a memory synchronized-calls chain
        assert !Thread.holdsLock(this) : "The ImageMemoryManager instance should not be used as a lock object";
        // Required because waitForMemory calls globalLock.wait(), which needs the monitor held.
        if (!Thread.holdsLock(globalLock)) {
            throw new IllegalStateException("Cannot allocate memory without holding the global lock");
        }

        // Check that the buffer is not locked in this thread
        if (buffer.isLockedByCurrentThread()) {
            throw new IllegalStateException("Cannot allocate memory while holding the buffer lock");
        }

        long requestedBytes = buffer.getSize();

        // Unless forced, give up when there is no room for the buffer
        if (!forceAllocate && !hasRoomFor(requestedBytes)) {
            return;
        }

        // initially allow tracking and caching configured to rough defaults
        boolean initialTrackingEnabled = true;

        int attemptCnt = 0;
        // A pass only adjusts the cache limit while that is still possible and usage is at or
        // under 150MB. Otherwise it allocates.
        while (attemptCnt++ < maxAttemptCnt) {
            if (!hasRoomFor(requestedBytes)) {
                waitForMemory(requestedBytes);
            }

            // Allocate once the cache limit can no longer be adjusted, or when enough
            // memory is already in use; otherwise adjust the cache limit first
            if (!initialTrackingEnabled || isOverThreshold()) {
                try {
                    buffer.allocate();
                    return;
                }
                catch (OutOfMemoryError e) {
                    // On OutOfMemoryError the cache limit is shrunk and the allocation retried.
                    // Once the limit is at minBufferSize the error is rethrown.
                    if (adjustCacheLimit(true)) {
                        getLogger().printTrace("WARNING: caught exception "+e.toString()
                                +" in allocateBufferMemory()."+" Reducing memory usage.");

                        continue;
                    }
                    else {
                        throw e;
                    }
                }
            }
            else {
                initialTrackingEnabled = adjustCacheLimit(false);
            }
        }

        throw new RuntimeException("Failed to allocate memory after "+maxAttemptCnt+" attempts");
    } // allocateBufferMemory()


    /**
     * Returns true if it changed the limit. An unset limit becomes computeRequiredSize(), and a
     * limit above getCacheLimit() is clamped down to it. With adjustNow the limit is halved with a
     * 5MB floor: 40MB goes to 20, then 10, then 5, then false. 8MB goes to 5MB.
     */
    private boolean adjustCacheLimit(boolean adjustNow) {
        long requiredSize = computeRequiredSize();
        long originalTrackingSize = getCacheLimit();
        long trackingSize = memoryState.getMaxMemory();

        if (trackingSize <= 0) {
            memoryState.setMaxMemory(requiredSize);
            return true;
        }
        else if (trackingSize > originalTrackingSize) {
            memoryState.setMaxMemory(originalTrackingSize);
            return true;
        }
        else if (adjustNow) {
            if (trackingSize == minBufferSize) {
                return false;
            }
            else {
                long newSize = trackingSize / 2;
                if (newSize < minBufferSize) {
                    newSize = minBufferSize;
                }
                memoryState.setMaxMemory(newSize);

                return true;
            }
        }
        else {
            return false;
        }
    }

    /**
     * With a reclaimable policy, trims once and returns without blocking. Otherwise it waits in
     * rounds of up to 5s, releasing globalLock, until trimming is granted or denied.
     */
    private void waitForMemory(long requestedBytes) {
    	// Must be called while holding the global lock; the wait timeout also retries checks.

        // When the reclaim policy allows it, trim without waiting.
        if (canReclaim()) {
            AllocationResult holded = tryAllocate(requestedBytes, false);
            // If no space AND buffer cache is large, evict from all buffers
            if (holded == AllocationResult.WAIT && memoryState.getTotalCapacity() > evictAllCapacityThreshold) {
                tryAllocate(requestedBytes, true);
            }
            return;
        }

        // The event thread is never parked: it trims once and lets allocateBufferMemory retry.
        if (eventThreadRegistry.isEventThread()) {
            tryAllocate(requestedBytes, false);
            return;
        }

        while ( tryAllocate(requestedBytes, false) == AllocationResult.WAIT ) {
            // The notifier thread is created on the first wait. wakeSerializer uses it to end
            // waits early.
            serializer.ensureStarted();

            try {
                globalLock.wait(waitTimeoutMillis);
            } catch (InterruptedException e) {
                // An interrupt ends waiting, and allocateBufferMemory continues with its next
                // attempt.
                break;
            }
        }
    }

    public void addReclaimPolicy(ReclaimPolicy memoryPolicy) {
    	memoryState.setMemoryPolicy(memoryPolicy);
    }

    /**
     * No policy set counts as not reclaimable.
     */
    private boolean canReclaim() {
        ReclaimPolicy memoryPolicy = memoryState.getMemoryPolicy();
		return memoryPolicy == null ? false : memoryPolicy.isReclaimable();
	}

    /**
     * Releases the selected buffers. An empty selection yields WAIT when some pool is full and
     * DENIED otherwise, and DENIED stops the wait loop.
     */
    AllocationResult tryAllocate(long requestedBytes, boolean evictAll) {

        requestedBytes = adjustRequested(requestedBytes);

        // Get the buffers to release; if none, report whether to wait for memory
        List freeBuffers = selectBuffersToRelease(requestedBytes, evictAll);

        if (freeBuffers.isEmpty()) {
        	return memoryState.isAnyPoolFull() ? AllocationResult.WAIT : AllocationResult.DENIED;
        }
		for (Iterator iter = freeBuffers.iterator(); iter.hasNext();) {
			PixelDataBlock buffer = (PixelDataBlock) iter.next();
			buffer.release(true);
		}
        return AllocationResult.GRANTED;
    }

    // Must be performed with buffers snapshot
    private long adjustRequested(long requestedBytes) {
        long requiredTrimmableSize = requestedBytes;

        if (getCachedBytes() > 0) {
            // Double check capacity again if there's some allocated cache
            long totalCapacity = memoryState.getTotalCapacity();

            if ( totalCapacity < 0 ) {
                totalCapacity = 0;
            }

            // Add the total capacity, but no more than maxExtraTrimBytes
            if (totalCapacity > maxExtraTrimBytes) {
                requiredTrimmableSize += maxExtraTrimBytes;
            }
            else {
                requiredTrimmableSize += totalCapacity;
            }
        }

        return requiredTrimmableSize;
    }


    private List selectBuffersToRelease(long requestedBytes, boolean evictAll) {
        return memoryState.collectEvictable(requestedBytes, evictAll);
    }

    /**
     * Compares the value getUsedMemory returns against 150MB.
     */
    private boolean isOverThreshold() {
        return (getUsedMemory() > largeAllocationThreshold);
    }

    /** Same as {@link #hasRoomFor(long)}. */
    public boolean hasHeadroom(long requestedBytes) {
        return hasRoomFor(requestedBytes);
    }

    /**
     * Same as {@link #allocateBufferMemory(PixelDataBlock, boolean)}, taking the global lock
     * first when the caller does not hold it.
     */
    public void allocateBufferMemory2(PixelDataBlock buffer, boolean forceAllocate) {
        synchronized (globalLock) {
            allocateBufferMemory(buffer, forceAllocate);
        }
    }

    /** Whether a buffer of the given size fits, after trimming idle buffers once if it does not. */
    public boolean canAllocate(long requestedBytes) {
        synchronized (globalLock) {
            if (!hasRoomFor(requestedBytes)) {
                tryAllocate(requestedBytes, false);
            }
            return hasRoomFor(requestedBytes);
        }
    }

    public boolean hasRoomFor(long requestedBytes) {
        long availableSpace = memoryState.getTotalCapacity();
        return fitsWithin(availableSpace, requestedBytes);
    }

    public boolean hasRoomForPool(long requestedBytes, ImageMemoryManagerState.MemoryPoolType type) {
        long typeCapacity = memoryState.getPoolCapacity(type);
        return fitsWithin(typeCapacity, requestedBytes);
    }

    /**
     * Capacity is negative while space is free, and a request fits when capacity + request <= 0.
     * Example: -30MB leaves room for up to 30MB; a 31MB request does not fit.
     */
    private static boolean fitsWithin(long availableSpace, long requestedBytes) {
        boolean fits = (availableSpace + requestedBytes) <= 0;
        return fits;
    }

    /**
     * False until a trim target is set, and again after computeTrimTarget resets it to 0.
     */
    public boolean isCacheEnabled() {
        return memoryState.getMaxMemory() > 0;
    }

	public static ImageMemoryManager getInstance() {
		return instance;
	}

	/** Where the program registers how to recognise the event thread. */
	public static EventThreadRegistry getEventDispatcher() {
		return eventThreadRegistry;
	}

	private static long getJvmMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

	public int getBufferCount() {
		return memoryState.getTotalBufferCount();
	}

	public long getTotalBufferSize() {
		return memoryState.getTotalAllocated();
	}

	/**
	 * Runs on the calling thread, blocking until globalLock is free.
	 */
	void runSynchronized(Runnable runnable) {
        synchronized (globalLock)
        {
        	runnable.run();
        }
	}

	public boolean holdsGlobalLock() {
		return Thread.holdsLock(globalLock);
	}

	public void wakeSerializer() {
		this.serializer.signal();
	}

	long getCachedBytes() {
		return memoryState.getMaxMemory();
	}

	/**
	 * Runs the trim on the calling thread under globalLock. It does nothing when the request
	 * already fits.
	 */
	public void trimAsync(long requestedBytes) {
		runSynchronized(new BufferTrimTask(this, requestedBytes));
	}

}
