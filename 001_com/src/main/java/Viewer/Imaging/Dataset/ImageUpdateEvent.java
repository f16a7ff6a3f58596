/*
 * Immutable description of an image update: the image id, its cause and whether the image's cache
 * state is known. The shorter constructors default the cause and cache state to UNKNOWN, and the
 * no-argument form leaves the image id null.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public final class ImageUpdateEvent {
	public enum ImageCacheState {
		CACHED, UNKNOWN
	}

	private final ImageId imageId;
	private final ImageUpdateCause action;
	private final ImageCacheState cacheState;

	public ImageUpdateEvent() {
		this(null);
	}

	public ImageUpdateEvent(ImageId imageId) {
		this(imageId, ImageUpdateCause.UNKNOWN);
	}

	public ImageUpdateEvent(ImageId imageId, ImageUpdateCause action) {
		this.imageId = imageId;
		this.action = action;
		this.cacheState = ImageCacheState.UNKNOWN;
	}

	public ImageUpdateEvent(ImageId imageId, ImageUpdateCause action, ImageCacheState cacheState) {
		this.imageId = imageId;
		this.action = action;
		this.cacheState = cacheState;
	}

	public ImageId getImageId() {
		return imageId;
	}

	public ImageUpdateCause getAction() {
		return action;
	}

	public ImageCacheState getCacheState() {
		return cacheState;
	}

	@Override
	public String toString() {
		// The cache state is not included in this text.
		return "ImageUpdateEvent ImageId=[" + imageId + "] Action=[" + action + "]";
	}
}
