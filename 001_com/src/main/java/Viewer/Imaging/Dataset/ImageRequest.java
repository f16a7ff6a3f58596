/*
 * Holder of a set of requested images, the priority they were asked at, and whether the request is
 * forced. The set is stored as given, not copied, so later changes by the caller stay visible.
 */
package Viewer.Imaging.Dataset;

import java.util.Set;

/**
 * A set of images requested with a priority.
 */
class ImageRequest {
	
	final private Set images;
	final private ActiveImageManager.ActiveImagePriority priority;
	final private boolean forced;
	
	ImageRequest(Set images, ActiveImageManager.ActiveImagePriority priority, boolean forced) {
		this.images = images;
		this.priority = priority;
		this.forced = forced;
	}

	final Set getImages() {
		return images;
	}
	
	final ActiveImageManager.ActiveImagePriority getPriority() {
		return priority;
	}

	final boolean isForced() {
		return forced;
	}
}
