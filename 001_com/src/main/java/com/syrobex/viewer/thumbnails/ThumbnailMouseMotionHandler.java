/*
 * Keeps the thumbnail bar's tooltip, cursor and hovering flag in step with the mouse. Over a
 * series marker it shows that series' tooltip and a hand cursor. Elsewhere, including over the
 * thumb, it clears the tooltip and restores the default cursor.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ThumbnailMouseMotionHandler extends MouseAdapter {
	final ThumbnailScrollBar thumbnailBar;

	ThumbnailMouseMotionHandler(final ThumbnailScrollBar thumbnailBar) {
		this.thumbnailBar = thumbnailBar;
	}

	@Override
	public void mouseMoved(final MouseEvent event) {
		// When thumbnails are disabled only the flag is reset; the tooltip and cursor stay as they
		// were.
		if (!thumbnailBar.enabled) {
			thumbnailBar.hovering = false;
			return;
		}
		final Study2 series = thumbnailBar.imageAt(event.getPoint().x);
		if (series == null) {
			thumbnailBar.setToolTipText("");
			thumbnailBar.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			thumbnailBar.hovering = false;
			return;
		}
		thumbnailBar.setToolTipText(thumbnailBar.thumbnailPane.dataSource
			.buildTooltip(series));
		thumbnailBar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// This flag makes getBlockIncrement return 0, so a track click on a marker does not also
		// page the bar.
		thumbnailBar.hovering = true;
	}
}
