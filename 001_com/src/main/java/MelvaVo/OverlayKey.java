/*
 * Wraps a renderable overlay as a set key whose identity is the image id plus overlay number, so
 * two overlays for the same image and number count as equal whatever their bitmap data.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

class OverlayKey {
	final RenderableBitmapOverlay renderableOverlay;

	public OverlayKey(RenderableBitmapOverlay renderableOverlay){
		super();
		this.renderableOverlay = renderableOverlay;
	}

	private ImageId getImageId() {
		return this.renderableOverlay.getBitmapOverlay().getImageId();
	}

	private int getOverlayNumber() {
		return this.renderableOverlay.getBitmapOverlay().getDescriptor().getOverlayNumber();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For an image id hashing to 5 and overlay 2: 31*(31+5)+2 = 1118.
		result = prime * result + getImageId().hashCode();
		result = prime * result + getOverlayNumber();
		return result;
	}

	@Override
	public boolean equals(Object other){
		final OverlayKey that = (OverlayKey) other;
		return this.getImageId().equals(that.getImageId()) && this.getOverlayNumber() == that.getOverlayNumber();
	}
}
