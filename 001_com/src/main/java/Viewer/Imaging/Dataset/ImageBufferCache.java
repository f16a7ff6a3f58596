package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Implements a cache of image buffers that can be used by a volume dataset.</p>
 * 
 */
public class ImageBufferCache implements ImageDataSource {
	/**
	 * Buffers are keyed by image id; each id holds at most one live buffer.
	 */
	private final ImageBufferListener sourceDataset;
	private final Map buffers = Collections.synchronizedMap(new HashMap());
	private final ImageDataset dataset;
	private final ByteSizeProvider sizeMeter;

	/**
	 * <p>Construct with the given base data store.</p>
	 * 
	 * @param sourceDataset the base data store
	 * @param dataset the dataset owning the buffers
	 */
	public ImageBufferCache(ImageBufferListener sourceDataset, ImageDataset dataset) {
		this.sourceDataset = sourceDataset;
		this.dataset = dataset;
		this.sizeMeter = createSizeMeter();
		ImageMemoryManager.getInstance().register(this.sizeMeter);
	}

	/**
	 * Creates a new image buffer with the given id and number of pixels.
	 * If there is a previous buffer, a warning is logged and the previous
	 * buffer is released.
	 *
	 * @param imageId the new image's id
	 * @param pixelCount number of pixels
	 * @param comp number of components
	 *
	 * @return an image buffer
	 */
	public CachingImageBuffer createBuffer(ImageId imageId,
			int pixelCount, int comp) {
		// Replacing a buffer for an existing id logs a warning and releases the old one rather
		// than failing.
		CachingImageBuffer buffer = new CachingImageBuffer(this,
				this.sourceDataset, this.sizeMeter, imageId,
					pixelCount, comp);
		VolumeImageBuffer oldBuffer = (VolumeImageBuffer)
			this.buffers.put(imageId, buffer);
		if (oldBuffer != null) {
			DebugManager.getDefault().printWarning(this + ": "
				+ "creating a second buffer for image id "
				+ imageId);
			oldBuffer.releaseQuietly();
		}
		return buffer;
	}

	public int getBufferCount() {
		return this.buffers.size();
	}

	@Override
	public VolumeImageBuffer getBuffer(ImageId imageId) 
	{
		// An id with no buffer throws instead of returning null.
		VolumeImageBuffer buffer = (VolumeImageBuffer) this.buffers.get(imageId);
		if (buffer == null)
		throw new IllegalArgumentException("Uninitialized ImageId " 
			+ imageId);
		return buffer;
	}

	public ImageDataset getDataset() {
		return this.dataset;
	}

	/** The dataset owning the buffers (same as getDataset). */
	@Override
	public ImageDataset getSeries() {
		return this.dataset;
	}

	/** The number of images in the owning dataset. */
	@Override
	public int getImageNumber() {
		return this.dataset.getImageCount();
	}

	/** Releases every buffer; same as dispose. */
	@Override
	public void release() {
		dispose();
	}

	@Override
	public long getSize() {
		long size = 0;
		// Iterates the dataset's ids, so any id without a buffer makes this throw.
		Iterator ids = this.getDataset().getImageIds().iterator();
		while (ids.hasNext()) {
			VolumeImageBuffer buffer = this.getBuffer((ImageId)
				ids.next());
			size += buffer.getSize();
		}
		return size;
	}

	public void dispose() {
		ImageMemoryManager.getInstance().unregister(this.sizeMeter);
		// Iterating a synchronized map's view requires holding the map's lock.
		synchronized(this.buffers) {
			VolumeImageBuffer buffer;
			Iterator itor = this.buffers.values().iterator();
			while (itor.hasNext()) {
				buffer = (VolumeImageBuffer) itor.next();
				if (buffer != null) {
					buffer.releaseQuietly();
				}
			}
		}
	}

	public double getViewportScale() {
		return this.dataset.getDatasetGroup().getCalibrationFactor();
	}

	public void setViewportScale(double scale) {
		this.dataset.getDatasetGroup().setCalibrationFactor(scale);
	}

	/**
	 * <p>Create an approriate size meter.</p>
	 *
	 * @return a new size meter
	 */
	public static ByteSizeProvider createSizeMeter() {
		// Always returns a meter reporting zero bytes.
		return new NullMemoryMeter();
	}
}
