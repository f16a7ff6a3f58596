/*
 * Holds one image's decoded pixels and loads, fills and gives them up in step with the global
 * ImageMemoryManager and a per-buffer ImageBufferListener. A BufferState tracks no data, an unread
 * cache entry, initialized pixels or disposal; a separate PixelDataState can mark the pixels
 * invalid. A kept compressed copy lets allocation and storeEncapsulatedData2 fill pixels by
 * decoding. Work needing pixels goes through runWhenReadyOrLoad: it runs at once under the
 * buffer's read or write lock when memory is allocated, otherwise a BufferLoadTask is queued under
 * the global lock and runAllocating retries allocation.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.dicomtools.PixelDataDecoding;

import MelvaVo.PersistentImageDataset;

import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PixelDataDecoding.PixelDataDecoder;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;

public class CachingImageBuffer extends VolumeImageBuffer {
    /**
     * 5 MiB, that is 5,242,880 bytes; setState marks an UNREAD_CACHE buffer larger than this as
     * invalid.
     */
    private static final int SMALL_BUFFER_LIMIT = 5 * 1024 * 1024;
    
    private final ImageBufferListener memoryManager;
    /**
     * Tokens handed out by createLockToken; isCacheable is false while this registry is not empty.
     */
    final WeakTokenRegistry waiters = new WeakTokenRegistry();
    private final ByteSizeProvider sizeProvider;
    /**
     * True until the first allocate; setPreviewImage accepts a preview only while it is true.
     */
    private boolean pixelDataCurrent = true;
    /**
     * When present, fills decode from this copy, onPixelsChanged is ignored and the buffer
     * registers in WORKING_POOL.
     */
    private PixelDataBuffer compressedData = null;
    private CachingImageBuffer.PixelDataState pixelDataState = CachingImageBuffer.PixelDataState.VALID;
    /**
     * Volatile because onPixelsChanged writes it without taking a lock.
     */
    private volatile boolean needsReload;
    private BufferState state;
    /**
     * Served by getPixelStore until allocate releases it.
     */
    private PixelDataStore previewImage;
    
    protected CachingImageBuffer(ImageDataSource imageSource, ImageBufferListener bufferListener, ByteSizeProvider sizeProvider, ImageId imageId, int width, int height) {
        super(imageSource, imageId, width, height);
        this.memoryManager = bufferListener;
        this.sizeProvider = sizeProvider;
        this.state = BufferState.NO_IMAGE_DATA;
        this.needsReload = false;
    }
    
    public CachingImageBuffer(PersistentImageDataset imageSource, ByteSizeProvider sizeProvider, ImageId imageId) {
        // Passes the dataset both as image source and as buffer listener, and fills the width and
        // height parameters from pixelCount and componentCount for this image.
        this(imageSource, imageSource, sizeProvider, imageId, pixelCount(imageSource, imageId), componentCount(imageSource, imageId));
    }
    	
    @Override
    public boolean isLoaded() {
    	// Invalid pixel data overrides everything; otherwise an UNREAD_CACHE buffer counts as
    	// loaded with no pixels, and an INITIALIZED one only when the base class also says loaded.
    	if(pixelDataState == CachingImageBuffer.PixelDataState.INVALID) {
    		return false;
    	}
        return state == BufferState.INITIALIZED && super.isLoaded() || state == BufferState.UNREAD_CACHE;
    }
    
    public void markValid() {
    	try {
    		getWriteLock().lock();
    		pixelDataState = CachingImageBuffer.PixelDataState.VALID;
    	}
    	finally {
    		getWriteLock().unlock();
    	}
    }

    @Override
    public void flush() {    	
        // Asks for room the size of this buffer before allocating, then calls trimAsync(0) whether
        // or not allocation succeeded, since an OutOfMemoryError is swallowed.
        ImageMemoryManager.getInstance().trimAsync(getSize());
    	try {
            allocate();
        } 
        catch (OutOfMemoryError e) {
            // allocation failure is tolerated here
        }
        ImageMemoryManager.getInstance().trimAsync(0);
    }

    @Override
    public void allocate() {
        try {
        	getWriteLock().lock();
        	// Allocation happens once; a second call leaves pixels and registration untouched.
        	if (isAllocated()) {
        		return;
        	}
        	super.allocate();
        	// fillBlank runs before registration, so the pixels are already zeroed or decoded when
        	// the memory manager first sees the buffer.
        	fillBlank();
        	ImageMemoryManager.getInstance().addBuffer(this, createSource());
        	pixelDataState = CachingImageBuffer.PixelDataState.VALID;
        	
        	// Real pixels now exist, so the preview is released and pixelDataCurrent turned off,
        	// after which setPreviewImage refuses previews.
        	if(previewImage != null) {
        		previewImage.releaseWhenUnused();
        		previewImage = null;
        	}
        	pixelDataCurrent = false;
        }
        finally {
        	getWriteLock().unlock();
        }
    }
    
    @Override
    protected void onReleased() {
        // Unregisters from the global manager first, then tells the per-buffer listener.
        ImageMemoryManager.getInstance().removeBuffer(this);
        memoryManager.onBufferUnloaded(this);
    }
    
    @Override
    public void releaseQuietly() {
        try {
        	getWriteLock().lock();
			super.releaseQuietly();
			// DISPOSED makes isDiscarded true, which stops runAllocating from running queued work
			// on this buffer.
			state = BufferState.DISPOSED;
			memoryManager.onBufferLoaded(this);
			if(compressedData != null) {
				compressedData.release(false);
			}
        }
        finally {
        	getWriteLock().unlock();
        }
    }
    
    @Override
    public void onAllocated() {
    	// isSupported is false only in UNREAD_CACHE, so the rest runs only for such a buffer.
    	if (isSupported()) {
    		return;
    	}
        try {
            getWriteLock().lock();
            // Rechecked under the write lock, since isSupported released its read lock and the
            // state may have changed since.
            if (state != BufferState.UNREAD_CACHE) {
            	return;
            }
            memoryManager.onBufferCreated(this);
            // If the listener left the state at UNREAD_CACHE, resetStatistics moves it to
            // NO_IMAGE_DATA.
            if(state == BufferState.UNREAD_CACHE) {
            	resetStatistics();
            }
        }
        finally {
            getWriteLock().unlock();
        }
    }
    
    @Override
    public void resetStatistics() {
    	try {
    		getWriteLock().lock();
    		super.resetStatistics();
    		setState(BufferState.NO_IMAGE_DATA);
    	}
    	finally {
    		getWriteLock().unlock();
    	}
    }

    @Override
    public boolean isSupported() {
        try {
        	getReadLock().lock();
            return state != BufferState.UNREAD_CACHE;
        }
        finally {
        	getReadLock().unlock();
        }
    }

    @Override
    public boolean checkReady(boolean forced) { 
    	// An allocated buffer is ready without running any task.
    	if (isAllocated()) {
    		return true;
    	} 
    	final SeriesReader series = getManager().getSeries().getDatasetGroup();
    	// A pinned image, one some owner registered with forceLoad, is loaded as if forced.
    	boolean force = forced || series.getActiveImageManager().isPinned(getImageId());
		// The task reports back through this one-element array; the value stays false unless the
		// task sets it.
		final boolean[] result = new boolean[]{false};
    	runWhenReadyOrLoad(new BooleanResultTask(this, result), true, force);
    	return result[0];
    }
    
    private void fillBlank() {
    	// onAllocated may move an UNREAD_CACHE buffer to NO_IMAGE_DATA before the state is tested
    	// below.
    	onAllocated();
        PixelStorage data = getPixelArray();
        if (state == BufferState.INITIALIZED) {
        	// Decoding the compressed copy fills the pixels without asking the listener for
        	// memory.
        	if(compressedData != null && compressedData.decodeInto(this)) {
		    	needsReload = false;
        		return;
        	}
    		// If the listener refuses, the pixels are zeroed with a 0 to 0 range and the dataset
    		// group is told the image was removed.
    		if (!reserveFromMemory()) {
    	    	getStatistics().setRange(0, 0);
                data.fill((short) 0);    		
            	getManager().getSeries().getDatasetGroup().onImageRemoved(getImageId());
			} 
        	else if(isAllocated() && compressedData != null && compressedData.decodeInto(this)) {
        		needsReload = false;
        	}
        }
        else {
            // Any state other than INITIALIZED gets zeroed pixels.
            data.fill((short) 0);
        }
    }
    
    private boolean reserveFromMemory() {
    	// A granted load clears needsReload; a refusal leaves the flag as it was.
    	boolean result = memoryManager.canLoad(this);
    	if(result) {
	    	needsReload = false;
    	}
    	return result;
    }

    private boolean evaluateReclaimable() {
    	// Backs canRelease: unallocated buffers are reclaimable, non-INITIALIZED ones are not, and
    	// INITIALIZED ones are unless pixels changed since the last load.
    	getWriteLock().lock();
    	try {
    		if (!isAllocated()) {
    			return true;
    		}
    		if (state != BufferState.INITIALIZED) {
    			return false;
    		}
    		if (!needsReload) {
    			return true;
    		}
    		// The reload flag is consumed once, and the read lock is taken before the write lock
    		// is released so the state cannot change before shouldLoad runs.
    		needsReload = false;
    		getReadLock().lock();
    	}
    	finally {
    		getWriteLock().unlock();
    	}
    	
    	try {
    		// With changed pixels, the listener's shouldLoad decides.
    		return memoryManager.shouldLoad(this);
    	} 
    	finally {
    		getReadLock().unlock();
    	}
    }
    
    @Override
    public boolean canRelease() {
        return evaluateReclaimable();
    }
    
    @Override
	protected void onPixelsChanged() {
		// With a compressed copy present, pixel changes do not mark the buffer for reload.
		if(compressedData != null) {
			return;
		}
        needsReload = true;
        state = BufferState.INITIALIZED;
	}

    public void setState(BufferState state) {
		try {
			getWriteLock().lock();
			// Example: a 6 MiB buffer, 6,291,456 bytes, set to UNREAD_CACHE becomes invalid, so
			// isLoaded is false until markValid, allocate or setPreviewImage; a 4 MiB one stays
			// valid.
			if(state == BufferState.UNREAD_CACHE && getSize() > SMALL_BUFFER_LIMIT) {
				pixelDataState = CachingImageBuffer.PixelDataState.INVALID;
			}
			this.state = state;
		}
		finally {
			getWriteLock().unlock();
		}
	}
    
	@Override
	public PixelDataStore getPixelStore() {
		try {
			getReadLock().lock();
			return previewImage;
		}
		finally {
			getReadLock().unlock();
		}
	}
    
    public boolean setPreviewImage(PixelDataStore previewImage) {
    	try {
    		getWriteLock().lock();
    		// The preview's origin X must equal this image's pixel value shift, else
    		// IllegalArgumentException.
    		if (getPixelValueShift() != previewImage.getOriginX()) {
    			throw new IllegalArgumentException(String.format(
    					"Pixel value shift from preview image is different from pixel value shift from its corresponding full resolution image. Expected [%d] but was [%d].",
    					getPixelValueShift(), previewImage.getOriginX()));
    		}
    		// Once allocate has run, previews are refused and false is returned.
    		if(!pixelDataCurrent) {return false;}
    		this.previewImage = previewImage;
    		// markValid takes the write lock again while this method holds it, so that lock must
    		// be reentrant.
    		markValid();
    		return true;
    	}
    	finally {
    		getWriteLock().unlock();
    	}
    }
    
    private int getPixelValueShift() {
    	return SeriesHeaderUtils.getPixelValueShift(getManager().getSeries().getSeriesHeader(), getImageId());
    }

    @Override
    public String toString() {
    	return "CachingImageBuffer: " + getManager() + ", image " + getImageId();
    }
    
    @Override
	public boolean isCacheable() {
    	boolean hasLock = false;
    	try {
			// tryLock keeps this from blocking: a buffer whose read lock is not free at once
			// counts as not cacheable.
			hasLock = getReadLock().tryLock();
			if(!hasLock) {
				return false;
			}
			// Cacheable only while no lock tokens are outstanding.
			return waiters.isEmpty();
    	}
    	finally {
    		if(hasLock) {
    			getReadLock().unlock();
    		}
    	}
    }
    
    @Override
	public Object createLockToken() {
    	final Object[] token = new Object[]{null};
    	// Runs as forced work with the read lock, loading the buffer first if needed; token[0]
    	// stays null unless the task sets it.
    	execute(new ObjectResultTask(this, token), true);
    	return token[0];
    }
    
    @Override
	public void setLockToken(Object token) {
    	// Removes the token from the registry, then wakes the global manager's serializer.
    	waiters.releaseToken(token);
    	ImageMemoryManager.getInstance().wakeSerializer();
    }
    
    @Override
	protected void execute(Runnable task, boolean readOnly) {
    	// Work submitted through execute is always forced.
    	runWhenReadyOrLoad(task, readOnly, true);
    }
    
	@Override
	public void storeEncapsulatedData2(ByteBuffer encapsulatedData, PixelDataDecoding.PixelDataDecoder decoder, int offset, long position,
			int frame, boolean fullImage, boolean preview) {
		
		// Room is asked for in the bytes remaining in the buffer, so the caller's position sets
		// the size.
		int size = encapsulatedData.remaining();
		// A compressed copy is kept only if the main pool has room; if overall room is short, a
		// trim is requested and the second hasRoomFor check decides.
		if(ImageMemoryManager.getInstance().hasRoomForPool(size, ImageMemoryManagerState.MemoryPoolType.MAIN_POOL)) {
	    	if (!ImageMemoryManager.getInstance().hasRoomFor(size)) {
	    		ImageMemoryManager.getInstance().trimAsync(size);
	    	}
	    	if(ImageMemoryManager.getInstance().hasRoomFor(size)) {
	    		getWriteLock().lock();
	    		try {
	    			setCompressedData(encapsulatedData, decoder, position, frame, fullImage, preview);
			        // Decodes at once only when pixels are already allocated; otherwise a later
			        // fillBlank decodes.
			        if(isAllocated() && compressedData.decodeInto(this)) {
				        needsReload = false;
			        }
	    		}
	    		finally {
	    			getWriteLock().unlock();
	    		}
	    	}
		}
		// Whether or not the copy was kept, the data always goes to the listener and the state
		// becomes INITIALIZED.
		getWriteLock().lock();
		try {
			memoryManager.loadData(this, encapsulatedData, offset);
			setState(BufferState.INITIALIZED);
		}
		finally {
			getWriteLock().unlock();
		}
	}

	private void runWhenReadyOrLoad(Runnable runnable, boolean readLock, boolean forced) {
		// readLock chooses the lock for the fast path only; the slow path runs after it is
		// released.
		Lock lock = readLock ? getReadLock() : getWriteLock();
		try {
			lock.lock();
			if(isAllocated()) {
				runNow(runnable);
				return;
			}
		}
		finally {
			lock.unlock();
		}
		// The load is queued under the global lock outside the buffer's lock; BufferLoadTask
		// carries the work and the forced flag.
		executeWithGlobalLock(new BufferLoadTask(this, runnable, forced));
		// With a compressed copy present, a trim pass is requested after the load.
		if(compressedData != null) {
			ImageMemoryManager.getInstance().trimAsync(0);
		}
	}
    
    void runAllocating(Runnable runnable, boolean forced) {
    	// A disposed buffer drops the work without running it.
    	if(isDiscarded()) {
    		return;
    	}
    	int attempts = 0;
    	// Unforced work runs on the first pass whether or not memory was granted; forced work
    	// repeats until allocated, for at most 100 passes, then IllegalStateException.
    	while(attempts < 100) {
	    	if (!isAllocated()) {
	    		ImageMemoryManager.getInstance().allocateBufferMemory2(this, forced);
	    	}
	    	try {
	    		getWriteLock().lock();
	    		// Rechecked under the write lock, since the buffer may have been released during
	    		// allocation.
	    		if(isDiscarded()) {
	    			return;
	    		}
		    	if (isAllocated() || !forced) {
		    		runNow(runnable);
		    		return;
		    	}
	    	}
	    	finally {
	    		getWriteLock().unlock();
	    	}
	    	attempts++;
    	}
    	throw new IllegalStateException("Failed to allocate buffer after 100 attempts - this is a pathological case");
    }

	private boolean isDiscarded() {
		try {
			getReadLock().lock();
			return state == BufferState.DISPOSED;
		} finally {
			getReadLock().unlock();
		}
	}
	private void runNow(Runnable runnable) {
		// Each run registers the buffer with the global manager again, in the pool chosen by
		// createSource.
		ImageMemoryManager.getInstance().addBuffer(this, createSource());
		runnable.run();
	}

    public void setCompressedData(ByteBuffer encapsulatedData, PixelDataDecoding.PixelDataDecoder decoder, long dataOffset, int frame, boolean fullImage, boolean preview) {
    	// Throws IllegalStateException unless isHeld(false) is true, which the message ties to the
    	// write lock.
    	Preconditions.checkState(isHeld(false), "CachingImageBuffer needs to hold the write lock while setting the compressed data.");
    	// A previous compressed copy is released before being replaced.
    	if(compressedData != null) {
    		compressedData.release(false);
    	}
    	this.compressedData = new PixelDataBuffer(sizeProvider, getImageId(), encapsulatedData, decoder, getPixelValueShift(), dataOffset, frame, fullImage, preview);
    }
    
	private ImageMemoryManagerState.MemoryPoolType createSource() {
		// Buffers with a compressed copy count against WORKING_POOL, others against MAIN_POOL.
		if(compressedData != null) {
			return ImageMemoryManagerState.MemoryPoolType.WORKING_POOL;
		}
		return ImageMemoryManagerState.MemoryPoolType.MAIN_POOL;
	}

    /**
     * INVALID makes isLoaded false whatever the BufferState.
     */
    enum PixelDataState {
    	INVALID,
    	VALID;
    }
}
