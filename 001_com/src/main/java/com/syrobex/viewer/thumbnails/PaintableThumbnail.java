/*
 * Contract for a thumbnail that paints itself into given bounds, can be resized and reloaded, and
 * reports refreshes to listeners.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface PaintableThumbnail {

	void paint(Graphics2D graphics, Rectangle bounds);

	void setThumbnailSize(int thumbnailSize);

	void addRefreshListener(ThumbnailRefreshListener listener);

	void reload();

}
