package Viewer.Imaging.Dataset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One share of the image memory: the blocks charged to it, in the order they were added or last
 * re-added (oldest first), with the owner and size recorded at add time. Not synchronized;
 * ImageMemoryManagerState guards every call.
 */
class MemoryPool {
	private final Map<PixelDataBlock, BufferInfo> blocks = new LinkedHashMap<PixelDataBlock, BufferInfo>();
	private long capacity;
	private long allocated;

	void setCapacity(long capacity) {
		this.capacity = Math.max(0, capacity);
	}

	long getCapacity() {
		return capacity;
	}

	/** Bytes recorded for the blocks held. */
	long getAllocated() {
		return allocated;
	}

	int getBufferCount() {
		return blocks.size();
	}

	/** True when the blocks held take the whole capacity or more. */
	boolean isFull() {
		return allocated >= capacity;
	}

	/**
	 * Adds the block, or moves it to the newest position with the new record when it is already
	 * held. Always returns true: the block is in this pool afterwards.
	 */
	boolean add(PixelDataBlock block, BufferInfo info) {
		remove(block);
		blocks.put(block, info);
		allocated += info.size;
		return true;
	}

	boolean remove(PixelDataBlock block) {
		BufferInfo info = blocks.remove(block);
		if (info == null) {
			return false;
		}
		allocated -= info.size;
		return true;
	}

	/** Drops every block whose recorded owner is the given provider. */
	void remove(ByteSizeProvider owner) {
		for (Iterator<Map.Entry<PixelDataBlock, BufferInfo>> it = blocks.entrySet().iterator(); it.hasNext();) {
			Map.Entry<PixelDataBlock, BufferInfo> entry = it.next();
			if (entry.getValue().getImage() == owner) {
				allocated -= entry.getValue().size;
				it.remove();
			}
		}
	}

	/**
	 * Takes blocks out of the pool, oldest first, until their recorded sizes reach the requested
	 * bytes or the pool runs out. Blocks locked by the calling thread are skipped, and so are
	 * blocks that are not cacheable unless includeImagesInUse is set. The caller releases them.
	 */
	List<PixelDataBlock> collectEvictable(long bytes, boolean includeImagesInUse) {
		List<PixelDataBlock> result = new ArrayList<PixelDataBlock>();
		long collected = 0;
		for (Iterator<Map.Entry<PixelDataBlock, BufferInfo>> it = blocks.entrySet().iterator(); it.hasNext() && collected < bytes;) {
			Map.Entry<PixelDataBlock, BufferInfo> entry = it.next();
			PixelDataBlock block = entry.getKey();
			if (block.isLockedByCurrentThread() || (!includeImagesInUse && !block.isCacheable())) {
				continue;
			}
			it.remove();
			allocated -= entry.getValue().size;
			collected += entry.getValue().size;
			result.add(block);
		}
		return result;
	}
}
