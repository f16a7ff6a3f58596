/*
 * Pairing of an image id with the priority it was requested at; PriorityComparator orders these
 * pairs by that priority's series priority, then by image.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * An image paired with its request priority.
 */
class PrioritizedImage {
	
	final private ImageId imageId;
	final private ActiveImageManager.ActiveImagePriority priority;
	
	PrioritizedImage(ImageId imageId, ActiveImageManager.ActiveImagePriority priority) {
		this.imageId = imageId;
		this.priority = priority;
	}

	final ImageId getImageId() {
		return imageId;
	}
	
	final ActiveImageManager.ActiveImagePriority getPriority() {
		return priority;
	}
}
