/*
 * Draws a loaded thumbnail with its label into a frame rectangle, or instead draws a labelled
 * placeholder of a given size.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import com.syrobex.viewer.thumbnails.provider.LoadedThumbnail;

public interface ThumbnailPainter {
	void paintThumbnail(Graphics2D graphics, Rectangle frame, LoadedThumbnail thumb, String label);
	void paintPlaceholder(Graphics2D graphics, Dimension size, String label);
}
