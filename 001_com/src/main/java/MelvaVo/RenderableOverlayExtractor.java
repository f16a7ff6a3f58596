/*
 * Unwraps an overlay key to its renderable overlay, as a function for Guava collection transforms.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;

final class RenderableOverlayExtractor implements Function<OverlayKey, RenderableBitmapOverlay> {
	public RenderableBitmapOverlay apply(final OverlayKey key) {
		return key.renderableOverlay;
	}
}
