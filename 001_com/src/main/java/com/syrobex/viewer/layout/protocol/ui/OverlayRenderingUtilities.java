/*
 * Draws text lines or an icon into one corner of a canvas. drawStringOverlays works on a copy of
 * the graphics context and sets the font size, antialiasing and colour on it. It draws each
 * non-blank string as its own line, stacking downward from the top in north corners and upward
 * from the bottom in south corners. Blank strings take no line slot. Both methods accept an offset
 * that pushes content inward from the left or right edge. Each returns a width that callers can
 * use to offset a following overlay.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Icon.ScaledImageIcon;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.ImageIcon;

public final class OverlayRenderingUtilities {

	/**
	 * Font size before scaling; the canvas height can lower it further through FONT_HEIGHT_RATIO.
	 */
	private static final int FONT_SIZE = 17;
	private static final float FONT_HEIGHT_RATIO = 0.2f;
	/**
	 * Gap in pixels between an overlay and the canvas edge.
	 */
	private static final int PADDING = 4;

	private OverlayRenderingUtilities() {
	}

	/**
	 * Used to track where on the canvas an overlay will be drawn
	 */
	public enum OverlayLocation {
		NORTH_EAST, NORTH_WEST, SOUTH_EAST, SOUTH_WEST
	}

	public static int drawStringOverlays(List<String> overlays, OverlayLocation location, int width, int height, int offset, Color fontColor, Graphics gr,
			ScaleFactor scaleFactor) {
		int overlayWidth = 0;
		// Working on a copy keeps the font, hints and colour off the caller's context; the copy is
		// disposed before returning.
		Graphics2D g = (Graphics2D) gr.create();
		// The font is the smaller of the scaled size and a fifth of the canvas height; a
		// 50-pixel-high canvas caps it at 10 points.
		float fontSize = Math.min(scaleFactor.scale(FONT_SIZE), height * FONT_HEIGHT_RATIO);
		g.setFont(g.getFont().deriveFont(fontSize));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(fontColor);
		int overlayCount = 0;
		for (String overlay : overlays) {
			if (!StringCheck.isStringBlank(overlay)) {
				// overlayCount advances only for drawn lines, and the method returns the widest
				// line drawn, or 0 when none is drawn.
				overlayWidth = Math.max(overlayWidth, drawTextLine(g, width, height, offset, location, overlay, overlayCount++));
			}
		}
		g.dispose();
		return overlayWidth;
	}

	public static int drawIconOverlay(ImageIcon icon, OverlayLocation location, int width, int height, int offset, Component component, Graphics2D g,
			ScaleFactor scaleFactor) {
		ImageIcon scaledIcon = new ScaledImageIcon(icon, scaleFactor.scale(icon.getIconHeight()), scaleFactor.scale(icon.getIconWidth()));
		int x = 0;
		int y = 0;
		if (location.equals(OverlayLocation.NORTH_EAST) || location.equals(OverlayLocation.NORTH_WEST)) {
			y = PADDING;
		} else if (location.equals(OverlayLocation.SOUTH_EAST) || location.equals(OverlayLocation.SOUTH_WEST)) {
			y = height - PADDING - scaledIcon.getIconHeight();
		}
		if (location.equals(OverlayLocation.NORTH_WEST) || location.equals(OverlayLocation.SOUTH_WEST)) {
			x = PADDING + offset;
		} else if (location.equals(OverlayLocation.NORTH_EAST) || location.equals(OverlayLocation.SOUTH_EAST)) {
			x = width - PADDING - scaledIcon.getIconWidth() - offset;
		}
		scaledIcon.paintIcon(component, g, x, y);
		// The returned width covers the padding and the scaled icon, but not the offset.
		return PADDING + scaledIcon.getIconWidth();
	}

	/**
	 * y is the text baseline. In north corners the first baseline is at leading plus ascent, and
	 * each later line moves down one full line height. In south corners the first baseline is at
	 * height minus descent, and each later line moves up one line height. With ascent 12, descent
	 * 3 and leading 1, the line height is 16: north lines sit at 13 and 29, and south lines on a
	 * 100-pixel canvas sit at 97 and 81. East x is clamped at 0, so a string wider than the canvas
	 * starts at the left edge. The returned width excludes padding and offset.
	 */
	private static int drawTextLine(Graphics2D g, int width, int height, int offset, OverlayLocation location, String overlayString, int overlayCount) {
		FontMetrics fm = g.getFontMetrics();
		int fontAscent = fm.getAscent();
		int fontDescent = fm.getDescent();
		int fontLeading = fm.getLeading();
		int x = 0;
		int y = 0;
		if (location.equals(OverlayLocation.NORTH_EAST) || location.equals(OverlayLocation.NORTH_WEST)) {
			y = fontLeading + fontAscent + (fontDescent + fontLeading + fontAscent) * overlayCount;
		} else if (location.equals(OverlayLocation.SOUTH_EAST) || location.equals(OverlayLocation.SOUTH_WEST)) {
			y = height - fontDescent - (fontDescent + fontLeading + fontAscent) * overlayCount;
		}
		if (location.equals(OverlayLocation.NORTH_WEST) || location.equals(OverlayLocation.SOUTH_WEST)) {
			x = PADDING + offset;
		} else if (location.equals(OverlayLocation.NORTH_EAST) || location.equals(OverlayLocation.SOUTH_EAST)) {
			x = Math.max(0, width - fm.stringWidth(overlayString) - PADDING - offset);
		}
		g.drawString(overlayString, x, y);
		return (int) fm.getStringBounds(overlayString, g).getWidth();
	}
}
