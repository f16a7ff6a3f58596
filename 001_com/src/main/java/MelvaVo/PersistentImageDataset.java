/*
 * Volume image manager that gives every image of a series a caching buffer and routes buffer
 * lifecycle events and load decisions to a disk cache created for the dataset's directory.
 * Construction creates the cache, registers a shared size meter with the global memory manager,
 * and creates one buffer per image id. It then hands the buffers to the cache grouped by SOP
 * instance UID, so all frames of one multi-frame file arrive together. release unregisters the
 * meter and quietly releases every buffer. Most load queries delegate straight to the cache.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;

import Viewer.Imaging.Dataset.ByteSizeProvider;
import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageBufferCache;
import Viewer.Imaging.Dataset.ImageBufferListener;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.Dataset.VolumeImageManager;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersistentImageDataset extends VolumeImageManager implements ImageBufferListener
{
	private final AbstractDatasetCache persistentCache;
	/**
	 * Maps image id to buffer. It is filled once in the constructor and read under this object's
	 * lock.
	 */
	private final Map buffersById = new HashMap();
	/**
	 * Size meter shared by all buffers of this dataset. It stays registered with the global memory
	 * manager until release.
	 */
	private final ByteSizeProvider sharedPool;

	public PersistentImageDataset(DirectoryLock dataDirectory, ImageDataset dataset)
	{
		super(dataset);
		// The cache must exist before groupBySopUid, which runs last, hands it the buffers that
		// loadBuffers creates. The listener keeps this dataset so it can check the window level
		// when a failure occurs.
		persistentCache = AbstractDatasetCache.createCache(dataDirectory, dataset, createListener());
		sharedPool = ImageBufferCache.createSizeMeter();
		ImageMemoryManager.getInstance().register(sharedPool);		
		loadBuffers();
		groupBySopUid();			
	}

	private CacheFailureListener createListener()
	{
		return new BufferFlushingCacheListener(this);
	}

	private synchronized void loadBuffers()
	{
		List imageIds = getSeries().getImageIds();
		for (Iterator i = imageIds.iterator(); i.hasNext();)
		{
			ImageId imageId = (ImageId) i.next();
			buffersById.put(imageId, createBuffer(imageId));
		}
	}

	protected CachingImageBuffer createBuffer(ImageId imageId)
	{
		return new CachingImageBuffer(this, sharedPool, imageId);
	}

	private void groupBySopUid()
	{
		Map grouped = new HashMap();
		List bufs = snapshotBuffers();
		for (Iterator buffers = bufs.iterator(); buffers.hasNext();)
		{
			VolumeImageBuffer buffer = (VolumeImageBuffer) buffers.next();
			ImageId id = buffer.getImageId();
			String value = getSeries().getSeriesHeader().getImageSopInstanceUid(id);
			List images = (List) grouped.get(value);
			if (images == null)
			{ // 1:1 except for frames within multi-frame file
				// Presizes the list with the file's frame count, never below 1; a count of 0 still
				// gives a capacity of 1.
				int size = Math.max(1, SeriesHeaderUtils.getNumberOfFrames(getSeries().getSeriesHeader(),id));
				images = new ArrayList(size);
				grouped.put(value, images);
			}
			images.add(buffer);
		}
		for (Iterator sops = grouped.keySet().iterator(); sops.hasNext();)
		{
			String sop = (String) sops.next();
			List images = (List) grouped.get(sop);
			persistentCache.cacheSeries(images);
		}
	}

	/**
	 * Copies the values under the lock so callers can iterate without holding it.
	 */
	synchronized private List snapshotBuffers()
	{
		return new ArrayList(buffersById.values());
	}

	@Override
	public synchronized VolumeImageBuffer getBuffer(ImageId imageId)
	{
		return (VolumeImageBuffer) buffersById.get(imageId);
	}

	@Override
	public void release()
	{
		ImageMemoryManager.getInstance().unregister(sharedPool);
		List bufs = snapshotBuffers();
		for (Iterator buffers = bufs.iterator(); buffers.hasNext();)
		{
			VolumeImageBuffer buffer = (VolumeImageBuffer) buffers.next();
			if (buffer != null)
			{
				buffer.releaseQuietly();				
			}
		}
	}

	public void relinkBuffers()
	{
		List bufs = snapshotBuffers();
		persistentCache.linkBuffers(bufs);
	}

	@Override
	public void onBufferCreated(VolumeImageBuffer buffer)
	{
		// Buffer creation is ignored unless the cache is persistent.
		if (!persistentCache.isPersistent())
		{
			return;
		}
		persistentCache.onBufferCreated(buffer);
		persistIfNeeded(buffer);
	}

	private void persistIfNeeded(VolumeImageBuffer buffer)
	{
		// If the buffer lacks sufficient data for the current window level, the level is
		// reassigned its own value. Buffers with enough data leave it untouched.
		if (!VolumeImageBuffer.hasSufficientData(buffer, getWindowLevel()))
		{
			setWindowLevel(getWindowLevel());
		}
	}

	@Override
	public boolean shouldLoad(VolumeImageBuffer buffer)
	{
		return persistentCache.shouldLoad(buffer);
	}

	@Override
	public boolean loadData(CachingImageBuffer buffer, ByteBuffer frame, int frameSize)
	{
		return persistentCache.loadData(buffer, frame, frameSize);
	}

	@Override
	public boolean canLoad(CachingImageBuffer buffer)
	{
		// When the cache cannot load the buffer, the window-level check runs before false is
		// returned.
		boolean loadable = persistentCache.canLoad(buffer);
		if (!loadable)
		{
			persistIfNeeded(buffer);
		}
		return loadable;
	}
	
	void flush()
	{
		persistentCache.isReady();		
	}

	@Override
	public void onBufferLoaded(VolumeImageBuffer buffer)
	{
		persistentCache.onBufferLoaded(buffer);
	}

	@Override
	public void onBufferUnloaded(VolumeImageBuffer buffer)
	{
		persistentCache.onBufferUnloaded(buffer);
	}

	@Override
	public PixelFileMonitor getRequestQueue()
	{
		return persistentCache.getRequestQueue();
	}

	DicomCacheFile getPersistentBuffer(ImageId imageId)
	{
		return persistentCache.findEntry(getBuffer(imageId));
	}

}
