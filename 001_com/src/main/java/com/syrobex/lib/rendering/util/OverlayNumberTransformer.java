/*
 * Maps a BitmapOverlay to its descriptor's overlay number, boxed as an Integer, for use as a
 * grouping key.
 */
package com.syrobex.lib.rendering.util;

import com.syrobex.lib.imaging.BitmapOverlay;

import org.apache.commons.collections.Transformer;

final class OverlayNumberTransformer implements Transformer {
	public Object transform(Object object) {
		BitmapOverlay o = (BitmapOverlay) object;
		return o.getDescriptor().getOverlayNumber();
	}
}
