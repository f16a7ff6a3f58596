/*
 * Adapts a renderable bitmap overlay to the plain bitmap overlay it wraps, as a function for
 * collection transforms.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

final class BitmapOverlayExtractor implements Function<RenderableBitmapOverlay, BitmapOverlay>{
	public BitmapOverlay apply(final RenderableBitmapOverlay overlay) {
		return overlay.getBitmapOverlay();
	}
}
