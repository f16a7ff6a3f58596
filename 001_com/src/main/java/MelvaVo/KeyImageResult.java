/*
 * Holds the result of a key image load: the presentation list, the image id, and a one-entry map
 * from that id to the supplied entry, built in the constructor.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;

public class KeyImageResult {
	private final ImmutableList images;
	private final PersistentImageId imageId;
	private final ImmutableMap imageMap;

	public KeyImageResult(ImmutableList images, PersistentImageId imageId, ImageMapEntry entry) {
		this.images = images;
		this.imageId = imageId;
		this.imageMap = ImmutableMap.of(imageId, entry);
	}

	public ImmutableList getImages() {
		return this.images;
	}

	public PersistentImageId getImageId() {
		return this.imageId;
	}

	public ImmutableMap getImageMap() {
		return this.imageMap;
	}

}
