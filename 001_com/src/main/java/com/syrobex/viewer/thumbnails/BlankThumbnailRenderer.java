/*
 * Fills the given bounds with black and ignores sizing, listener and reload calls, and is shared
 * through the single INSTANCE.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class BlankThumbnailRenderer implements PaintableThumbnail {
	public static final PaintableThumbnail INSTANCE = new BlankThumbnailRenderer();

	@Override
	public void paint(Graphics2D g2, Rectangle bounds) {
		// A null graphics context throws NullPointerException here, before any drawing happens.
		Preconditions.checkNotNull(g2);
		g2.setColor(Color.BLACK);
		g2.fill(bounds);
		return;
	}

	/**
	 * Size does not matter here, because paint fills whatever bounds it is given.
	 */
	@Override
	public void setThumbnailSize(int size) {

	}

	@Override
	public void addRefreshListener(ThumbnailRefreshListener listener) {

	}

	@Override
	public void reload() {

	}
}
