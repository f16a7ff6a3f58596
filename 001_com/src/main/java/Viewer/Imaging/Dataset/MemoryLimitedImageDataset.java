package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * Background read task that, for each image, flushes the dataset's image buffer while there is
 * memory headroom. Disabled by default, in which case create() returns null (which
 * ImageReaderSerializer.enqueue ignores).
 */
public class MemoryLimitedImageDataset extends ImageReadTask {

	// ---------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------

	private final static long MEMORY_THRESHOLD = 10485760L;

	/**
	 * When set, create() returns null.
	 */
	static boolean disabled = true;
	
	public static void setDisabled(boolean disabled) {
		MemoryLimitedImageDataset.disabled = disabled;
	}
	
	/**
	 * Returns null while disabled, which is the default, so callers must handle null.
	 */
	public static MemoryLimitedImageDataset create(ImageDataset dataset) {
		if (disabled) {
			return null;
		}
		return new MemoryLimitedImageDataset(dataset);
	}

	/**
	 * The threshold is in bytes: 10485760 is 10 MiB.
	 */
	private static boolean hasMemoryHeadroom() {
		return ImageMemoryManager.getInstance().hasHeadroom(MEMORY_THRESHOLD);
	}

	// ---------------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------------

	private MemoryLimitedImageDataset(final ImageDataset dataset) {
		super(dataset);
	}

	// ---------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------
	
	@Override
	protected void readImage(final ImageId imageId) {
		VolumeImageBuffer imageBuffer = dataset.getImageBuffer(imageId);
        try {
        	// Only act while there is memory headroom
        	if (!hasMemoryHeadroom()) {
        		return;
        	}
        	
			imageBuffer.onAllocated();
			if (imageBuffer.getStatistics().getLoadedFraction() > 0.0) {
	        	imageBuffer.flush();
	        }
		} finally {
			// Caching buffers are marked valid and unloaded whatever the outcome
			if (imageBuffer instanceof CachingImageBuffer) {
				((CachingImageBuffer) imageBuffer).markValid();
				// Calls the base cacheImage directly, since this class's own cacheImage override
				// does nothing.
				super.cacheImage(imageId);
			}
		}
	}
	
	@Override
	protected void cacheImage(ImageId imageId) {
	}
}
