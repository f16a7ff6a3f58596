/*
 * Volume image manager that holds at most one buffer, created only when the parent dataset has
 * images, and hands that same buffer out for every image id after pointing it at the requested id.
 * The base createBuffer throws, so a sub-class must override it unless the parent has no images.
 * The buffer is allocated at construction and by refreshBuffer, and is released quietly by
 * release.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.PixelFileMonitor;

import com.syrobex.lib.imaging.ImageId;

/**
 * A VolumeImageManager that retains a single volume image buffer, created by the sub-class
 * when the dataset has images.
 */

public class BufferedImageDataset extends VolumeImageManager {

	protected VolumeImageBuffer buffer;

	public BufferedImageDataset(ImageDataset parentDataset) {
		super(parentDataset);
		
		// createBuffer runs inside this constructor, before any sub-class field is initialized.
		buffer = (parentDataset.getImageCount() > 0 ? createBuffer() : null);
		refreshBuffer();
	}

	protected VolumeImageBuffer createBuffer() {
		throw new UnsupportedOperationException("Sub-class must provide implementation to create an image buffer");
	}

	// -------------------------------------------------------------------------------
	// Overrides of VolumeImageManager
	// -------------------------------------------------------------------------------

	@Override
	public void release() {
        if (buffer != null) {
            buffer.releaseQuietly();
        }
	}

	@Override
	public VolumeImageBuffer getBuffer(ImageId imageId) {
		if (buffer != null) {
			// The one buffer is shared, so its current image id is whichever id was requested
			// last.
			buffer.setImageId(imageId);
		}
        return buffer;
	}

    public void refreshBuffer() {
		if (buffer != null) {
			buffer.allocate();
		}
	}

	public boolean acceptsBuffer(final VolumeImageBuffer buffer) {
		return true;
	}

	public boolean canReuseBuffer(final VolumeImageBuffer buffer) {
		return true;
	}

	public void onBufferChanged(final VolumeImageBuffer buffer) {
	}

	public PixelFileMonitor getLoadPriority() {
		return PixelFileMonitor.NULL_MONITOR;
	}

}
