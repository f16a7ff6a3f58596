/*
 * A JPanel that paints a two-colour gradient over its whole area, from the start colour at its
 * origin to the end colour in the chosen orientation.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class GradientPanel extends JPanel {

	private final Color mStartColor;
	private final Color mEndColor;
	private final GradientOrientation mGradientOrientation;

	/**
	 * Initializes a JPanel which has a gradient from the brighter colour of the computed panel background to the panel's default background in the given orientation.
	 */
	public GradientPanel(final GradientOrientation gradientOrientation) {
		// Two throwaway JPanels supply the look-and-feel default background; the start colour is
		// its brighter() variant.
		this(new JPanel().getBackground().brighter(), new JPanel().getBackground(), gradientOrientation);
	}

	public GradientPanel(final Color startColor, final Color endColor, final GradientOrientation gradientOrientation) {
		mStartColor = startColor;
		mEndColor = endColor;
		mGradientOrientation = gradientOrientation;
		// The panel is opaque from the start; calling setOpaque(false) later turns the gradient
		// off.
		setOpaque(true);
	}

	@Override
	protected void paintComponent(final Graphics graphics) {
		super.paintComponent(graphics);
		// A non-opaque panel keeps only the default painting, so the gradient never covers a
		// transparent panel.
		if (!isOpaque()) return;

		Graphics2D graphics2D = (Graphics2D)graphics;
		// The paint is rebuilt on each repaint because its end point depends on the current size.
		graphics2D.setPaint(createGradient());
		graphics2D.fillRect(0, 0, getWidth(), getHeight());
	}

	private GradientPaint createGradient() {
		switch (mGradientOrientation) {
			case VERTICAL:
				// VERTICAL runs from y = 0 to the panel height at x = 0; a 100-pixel-high panel
				// reaches the end colour at y = 100.
				return new GradientPaint(0, 0, mStartColor, 0, getHeight(), mEndColor);
			case HORIZONTAL:
				return new GradientPaint(0, 0, mStartColor, getWidth(), getHeight(), mEndColor);
			default:
				// Any orientation constant without a case here ends up in this exception.
				throw new IllegalStateException("Unknown orientation: " + mGradientOrientation);
		}
	}

	public enum GradientOrientation {
		VERTICAL, HORIZONTAL
	}
}
