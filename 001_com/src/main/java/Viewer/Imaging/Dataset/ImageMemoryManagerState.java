/*
 * Holds the shared state of image memory management: a memory limit split nine to one between a
 * main and a working pool, registered byte-size providers, memory observers, an optional size
 * provider and a reclaim policy. Blocks are added to one pool at a time, and eviction candidates
 * come from the working pool before the main pool. Every accessor locks the instance, and
 * collection getters return copies so callers can iterate without holding the lock.
 */
package Viewer.Imaging.Dataset;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.tools.lib.SystemUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageMemoryManagerState {
	public enum MemoryPoolType {
		MAIN_POOL, WORKING_POOL
	}

	static final double MAIN_POOL_SHARE = 0.9;
	static final double WORKING_POOL_SHARE = 0.1;
	/**
	 * Registered ByteSizeProvider objects; only blocks whose request image is in this set are
	 * accepted into a pool.
	 */
	private final Set listeners;
	private final List observers;
	private boolean enabled;
	private long maxMemory = 0;
	private long reservedMemory = 0;
	private long physicalMemory = 0;
	private MemorySizeProvider memoryProvider = null;
	private ReclaimPolicy memoryPolicy = null;
	private final Map<MemoryPoolType, MemoryPool> pools;

	public ImageMemoryManagerState() {
		listeners = new HashSet();
		pools = Maps.newHashMap();
		pools.put(MemoryPoolType.MAIN_POOL, new MemoryPool());
		pools.put(MemoryPoolType.WORKING_POOL, new MemoryPool());
		observers = new ArrayList();
		enabled = true;
		maxMemory = 0;
	}

	synchronized void setReservedMemory(long bytes) {
		reservedMemory = bytes;
	}

	synchronized void setMemoryProvider(MemorySizeProvider provider) {
		memoryProvider = provider;
	}

	synchronized void setPhysicalMemory(long bytes) {
		physicalMemory = bytes;
	}

	/** The machine memory the limit was sized from: the configured RAM, or the JVM maximum. */
	public synchronized long getPhysicalMemory() {
		return physicalMemory;
	}

	public synchronized long getReservedMemory() {
		return reservedMemory;
	}

	public synchronized long getAvailableMemory() {
		if (memoryProvider != null) {
			return memoryProvider.getSize();
		}
		// Without a provider, the amount comes from the system's available virtual memory.
		return SystemUtilities.getVirtualMemoryAvailable();
	}

	public synchronized void addObserver(MemoryListener observer) {
		observers.add(observer);
	}

	public synchronized void removeObserver(MemoryListener observer) {
		observers.remove(observer);
	}

	public synchronized Collection getObservers() {
		return new ArrayList(observers);
	}

	public synchronized void setEnabled(boolean enable) {
		enabled = enable;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	public synchronized void setMaxMemory(long capacity) {
		// The raw value is kept, even if zero or negative, so the capacity getters can tell that
		// no limit was set; only the pool split uses the value clamped to zero. For example, 1000
		// bytes gives the main pool 900 and the working pool 100.
		maxMemory = capacity;
		if (capacity <= 0) {
			capacity = 0;
		}
		MemoryPool mainPool = pools.get(MemoryPoolType.MAIN_POOL);
		mainPool.setCapacity((long) (MAIN_POOL_SHARE * capacity));
		MemoryPool workPool = pools.get(MemoryPoolType.WORKING_POOL);
		workPool.setCapacity((long) (WORKING_POOL_SHARE * capacity));
	}

	public synchronized long getMaxMemory() {
		return maxMemory;
	}

	public synchronized long getTotalCapacity() {
		if (maxMemory <= 0) {
			// Integer.MIN_VALUE signals that no positive limit has been set; callers must check
			// for it before using the result as a size.
			return Integer.MIN_VALUE;
		}
		long capacity = 0;
		for (MemoryPool memPool : pools.values()) {
			capacity += memPool.getCapacity();
		}
		return capacity;
	}

	public synchronized long getPoolCapacity(MemoryPoolType type) {
		if (maxMemory <= 0) {
			return Integer.MIN_VALUE;
		}
		MemoryPool memPool = pools.get(type);
		return memPool.getCapacity();
	}

	public synchronized void setMemoryPolicy(ReclaimPolicy listener) {
		memoryPolicy = listener;
	}

	public synchronized ReclaimPolicy getMemoryPolicy() {
		return memoryPolicy;
	}

	public synchronized boolean isAnyPoolFull() {
		for (MemoryPool memPool : pools.values()) {
			if (memPool.isFull()) {
				return true;
			}
		}
		return false;
	}

	public synchronized long getTotalAllocated() {
		long allocated = 0;
		for (MemoryPool memPool : pools.values()) {
			allocated = allocated + memPool.getAllocated();
		}
		return allocated;
	}

	public synchronized int getTotalBufferCount() {
		int bufferCount = 0;
		for (MemoryPool memPool : pools.values()) {
			bufferCount += memPool.getBufferCount();
		}
		return bufferCount;
	}

	public synchronized void addListener(ByteSizeProvider bsp) {
		listeners.add(bsp);
	}

	public synchronized void removeListener(ByteSizeProvider bsp) {
		// Each pool drops the provider before it leaves the set, after which addToPool refuses its
		// blocks.
		for (MemoryPool pool : pools.values()) {
			pool.remove(bsp);
		}
		listeners.remove(bsp);
	}

	public synchronized Collection getListeners() {
		return new ArrayList(listeners);
	}

	public synchronized void addToPool(PixelDataBlock block, BufferInfo request, MemoryPoolType type) {
		if (!listeners.contains(request.getImage())) {
			return;
		}
		// When the target pool accepts the block, it is removed from the other pool, so after this
		// call only the target pool tracks it.
		if (pools.get(type).add(block, request)) {
			for (Map.Entry<MemoryPoolType, MemoryPool> entry : pools.entrySet()) {
				if (entry.getKey() != type)
					entry.getValue().remove(block);
			}
		}
	}

	public synchronized void removeFromAllPools(PixelDataBlock block) {
		for (MemoryPool pool : pools.values()) {
			pool.remove(block);
		}
	}

	public synchronized List collectEvictable(long memToCollect, boolean includeImagesInUse) {
		MemoryPool workingPool = pools.get(MemoryPoolType.WORKING_POOL);
		MemoryPool mainPool = pools.get(MemoryPoolType.MAIN_POOL);

		List collectables = Lists.newArrayList();

		// For example, with a working capacity of 100 and 300 bytes wanted, up to 100 is sought
		// there; if the blocks it returns total 80, the main pool is asked for the remaining 220.
		long memoryToCollectFromWorkingPool = Math.min(workingPool.getCapacity(), memToCollect);
		if (memoryToCollectFromWorkingPool > 0) {
			collectables.addAll(workingPool.collectEvictable(memoryToCollectFromWorkingPool, includeImagesInUse));
		}
		long remainingToCollect = memToCollect - sumSizes(collectables);
		if (remainingToCollect > 0) {
			collectables.addAll(mainPool.collectEvictable(remainingToCollect, includeImagesInUse));
		}
		return collectables;
	}

	private static long sumSizes(List collectables) {
		long result = 0;
		for (Iterator it = collectables.iterator(); it.hasNext();) {
			PixelDataBlock block = (PixelDataBlock) it.next();
			result += block.getSize();
		}
		return result;
	}
}
