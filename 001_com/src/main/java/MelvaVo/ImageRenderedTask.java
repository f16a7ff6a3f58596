/*
 * Applies a rendered thumbnail on the UI thread: it publishes the image, clears the key from the
 * pending set and then picks the next step. If the rendered image is no longer the key's current
 * stack image, the key is requested again. Otherwise, once nothing is pending, it either resets
 * the reload flag and schedules the delayed disconnect, or moves straight to the disconnected
 * state when the flag was not set.
 */
package MelvaVo;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailImage;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

class ImageRenderedTask implements Runnable {
	final ImageId imageId;
	final ThumbnailImage renderedImage;
	final ReceivedImageHandler owner;

	ImageRenderedTask(ReceivedImageHandler owner, ImageId imageId,
			ThumbnailImage renderedImage) {
		this.owner = owner;
		this.imageId = imageId;
		this.renderedImage = renderedImage;
	}

	@Override
	public void run() {
		ThumbnailDescriptor descriptor = (ThumbnailDescriptor) owner.owner.descriptorsByImageId
				.get(imageId);
		ThumbnailKey key = descriptor.getKey();
		owner.publishThumbnail(descriptor, imageId, renderedImage);
		owner.owner.pendingDescriptors.remove(key);
		if (owner.owner.currentImageId(key).equals(imageId)) {
			if (owner.owner.pendingDescriptors.isEmpty()) {
				if (owner.owner.reloadNeeded) {
					owner.owner.reloadNeeded = false;
					owner.owner.scheduleDisconnect();
				} else {
					owner.owner.reloadImages();
				}
			}
		} else {
			owner.owner.rejectUidSet(ImmutableSet.of(key));
		}
	}
}
