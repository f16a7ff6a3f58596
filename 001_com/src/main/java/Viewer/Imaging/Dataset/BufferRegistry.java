package Viewer.Imaging.Dataset;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map of managed buffers, in access order to prioritize
 * LRU buffers for deallocation.
 */
public class BufferRegistry {

	private static final int DEFAULT_CAPACITY = 16;
    private static final float LOAD_FACTOR = 0.75f;
    
    // accessOrder = true to order by least recently accessed
    private static final boolean ACCESS_ORDER = true;
	
    /**
     * Access-ordered LinkedHashMap from buffer to BufferInfo. put() of an existing key moves it to
     * the end, so iteration starts at the least recently used entry.
     */
    private final Map entries;
    
    // Set by owner, use to compute availability
	private long reserved = 0;
	/**
	 * Sum of BufferInfo sizes, kept up to date by putBuffer and removeBuffer.
	 */
	private long totalSize;

	public BufferRegistry() {
        this.entries = new LinkedHashMap(DEFAULT_CAPACITY, LOAD_FACTOR, ACCESS_ORDER);
        this.totalSize = 0;
	}

	void setReserved(long reservedMemory) {
		this.reserved = reservedMemory;
	}
	
	/**
	 * @return the total size minus the reserved space, negative until the reserved
	 * limit is met, or Integer.MIN_VALUE if no reserved space is set.
     */
	public long getAvailable() {
		// Example: reserved 100MB and total 70MB give -30MB, meaning 30MB free. Unset reserved
		// gives -2147483648, so requests up to 2 GiB still keep the sum non-positive.
		return reserved <= 0 ? Integer.MIN_VALUE : totalSize - reserved;
	}

	public boolean hasEntries() {
		return entries.size() > 0;
	}
	
	public long getTotalSize() {
		return totalSize;
	}
	
	public int size() {
		return entries.size();
	}

	/**
	 * Matches owners by identity and removes every buffer of that image. The total is recomputed
	 * because iterator removal bypasses it.
	 */
	public void removeImage(ByteSizeProvider image) {
		for (Iterator iter = entries.values().iterator(); iter.hasNext();) {
			BufferInfo info = (BufferInfo) iter.next();
			if (info.image == image){
				iter.remove();
			}
        }
		recomputeTotal();
	}

	// recalculates total by iterating though all members - to be called if buffers are removed directly
	// i.e. not via the removeBuffer method
	void recomputeTotal() {
		long sizeTotal = 0;
        // Slow, iterates through entire set to get total size
        for (Iterator iter = entries.values().iterator(); iter.hasNext();) {
			BufferInfo info = (BufferInfo) iter.next();
			sizeTotal += info.size;
		}
        totalSize = sizeTotal;
	}
	
	/**
	 * Adds a managed buffer. Fails-fast if no buffer-info.
	 * 
	 * @return true if the buffer was added, false otherwise (i.e. if
	 * the buffer was already in the registry).
	 */
	boolean putBuffer(PixelDataBlock buffer, BufferInfo bufferInfo) {
		Preconditions.checkNotNull(bufferInfo, "bufferInfo object must not be null");
		
		// A buffer already present gets its info replaced but totalSize unchanged, so the first
		// size keeps counting.
		boolean added = entries.put(buffer, bufferInfo) == null;
		if (added) {
			totalSize += bufferInfo.size;
		}
		
		return added;
	}

	/**
	 * Removes a managed buffer.
	 */
	void removeBuffer(PixelDataBlock buffer) {
		BufferInfo removed = (BufferInfo) entries.remove(buffer);
		if (removed != null) {
			totalSize -= removed.size;
		}
	}

	/**
	 * @return the highest priority entry, usually the least recently used,
	 * or null if there are no entries.
	 */
	PixelDataBlock firstBuffer() {
		Iterator iterator = entries.keySet().iterator();
		return iterator.hasNext() ? (PixelDataBlock) iterator.next() : null;
	}
	
	/**
	 * @param requestedBytes approximate size for which to select sufficient buffers.
	 * @param all true to include all buffers, false to restrict to cacheable buffers only.
	 * @return a list of buffers with the highest priority until their cumulative size meets or exceeds
	 * the requested.
	 */
	List selectBuffers(long requestedBytes, boolean all) {
		List result = Lists.newArrayList();
		long selectedBytes = 0;
		for (Iterator iter = entries.keySet().iterator(); iter.hasNext() && selectedBytes < requestedBytes;) {
			PixelDataBlock buffer = (PixelDataBlock) iter.next();
			if (!all && !buffer.isCacheable()) {	
				continue;
			}
			selectedBytes += buffer.getSize();
			result.add(buffer);
		}
		return result;
	}

}
