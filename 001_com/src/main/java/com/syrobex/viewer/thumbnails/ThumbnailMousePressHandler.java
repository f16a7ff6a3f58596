/*
 * Handles presses on the thumbnail bar. Every press sets the pressed flag, which makes the bar's
 * guarded scroll methods do nothing until clearPressed. A press near a marker while enabled then
 * jumps straight to that series.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ThumbnailMousePressHandler extends MouseAdapter {
	final ThumbnailScrollBar thumbnailBar;

	ThumbnailMousePressHandler(final ThumbnailScrollBar thumbnailBar) {
		this.thumbnailBar = thumbnailBar;
	}

	@Override
	public void mousePressed(final MouseEvent event) {
		thumbnailBar.pressed = true;
		if (!thumbnailBar.enabled) {
			return;
		}
		final Study2 seriesPresentation =
			thumbnailBar.imageAt(event.getPoint().x);
		if (seriesPresentation != null) {
			thumbnailBar.scrollToImageNow(seriesPresentation);
		}
	}
}
