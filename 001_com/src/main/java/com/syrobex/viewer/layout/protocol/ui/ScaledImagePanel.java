/*
 * Paints its image stretched to fill the component inside a 2-pixel empty border, using bilinear
 * interpolation on a copy of the graphics context. The image's aspect ratio is not kept. A null
 * image paints only what the superclass paints.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

class ScaledImagePanel extends JComponent {
	private final Image image;

	public ScaledImagePanel(final Image image) {
		this.image = image;
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}

	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			return;
		}
		final Graphics2D graphics = (Graphics2D) g.create();
		graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		final Insets insets = getInsets();
		final int x = 0 + insets.left;
		final int y = 0 + insets.top;
		graphics.drawImage(image, x, y, getWidth() - (insets.left + insets.right), getHeight() - (insets.bottom + insets.top), null);
		graphics.dispose();
	}
}
