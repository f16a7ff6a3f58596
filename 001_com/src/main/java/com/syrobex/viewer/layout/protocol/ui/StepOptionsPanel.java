/*
 * Composes the icons of a list of step options into one image and wraps it in a ScaledImagePanel.
 * The image is four icon heights tall, and its width is that height times the factor. Each
 * option's icon is drawn at the row and column registered in POSITIONS, or at a fallback cell
 * after a warning. The icon size comes from the first icon that loads; later icons of a different
 * height only produce a warning. With no options, or no icon that loads, the panel gets a null
 * image and paints only its border area.
 */
package com.syrobex.viewer.layout.protocol.ui;

import MelvaVo.MammographyIconFactory;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.StepOption;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Displays the step options ( CAD, quarter magnification and others ) inside a box.
 */
public class StepOptionsPanel {
	/**
	 * Filled as a side effect of the StepOptionPosition constructors in the static block below,
	 * keyed by StepOption.
	 */
	static final Map POSITIONS;
	private static final StepOptionPosition MAMMOGRAPHY_POSITION;
	private static final StepOptionPosition QUARTER_MAGNIFICATION_POSITION;
	/**
	 * Column 1 and row 2 both fall to the default branches of the alignment methods, so unplaced
	 * icons land at the top-left corner.
	 */
	private static final int FALLBACK_COLUMN = 1;
	private static final int FALLBACK_ROW = 2;
	private static final Dimension PANEL_SIZE;
	private final JComponent component;

	static {
		POSITIONS = new HashMap();
		// Row 3 aligns to the bottom edge. Column 0 centres the CAD icon horizontally, while
		// column 2 falls to the default branch and puts the quarter-magnification icon at the left
		// edge.
		MAMMOGRAPHY_POSITION = new StepOptionPosition(StepOption.MAMMOGRAPHY_CAD, 3, 0);
		QUARTER_MAGNIFICATION_POSITION = new StepOptionPosition(StepOption.QUARTER_MAGNIFICATION, 3, 2);
		PANEL_SIZE = new Dimension(128, 64);
	}

	public StepOptionsPanel(final List options, final double factor) {
		Image image = null;
		if (!options.isEmpty()) {
			image = createImage(options, factor);
		}
		component = new ScaledImagePanel(image);
	}

	public JComponent getComponent() {
		return component;
	}

	private static ImageIcon loadIcon(final StepOption option) {
		return MammographyIconFactory.getInstance().getOptionIcon(option);
	}

	/**
	 * Options whose icon does not load are skipped without a warning.
	 */
	private static void drawOption(final Image image, final StepOption option) {
		final ImageIcon icon = loadIcon(option);
		if (icon == null) {
			return;
		}
		int column = FALLBACK_COLUMN;
		int row = FALLBACK_ROW;
		final StepOptionPosition position = (StepOptionPosition) POSITIONS.get(option);
		if (position != null) {
			column = position.getColumn();
			row = position.getRow();
		} else {
			DebugManager.getDefault().printWarning("Cannot find position for option" + option + ". Using fallback ( " + column + ", " + row + " ).");
		}
		drawIcon(image, icon, column, row);
	}

	/**
	 * Draws the icon at its own pixel size onto the image's graphics, so icons placed in the same
	 * cell overlap.
	 */
	private static void drawIcon(final Image image, final ImageIcon icon, final int column, final int row) {
		final int x = alignHorizontal(column, image.getWidth(null), icon.getIconWidth());
		final int y = alignVertical(row, image.getHeight(null), icon.getIconHeight());
		final Graphics2D graphics = (Graphics2D) image.getGraphics();
		graphics.drawImage(icon.getImage(), x, y, null);
		graphics.dispose();
	}

	/**
	 * Only row 3 gives a bottom-aligned y; every other row draws at the top.
	 */
	private static int alignVertical(final int row, final int containerHeight, final int iconHeight) {
		switch (row) {
		case 3: {
			return containerHeight - iconHeight;
		}
		default: {
			return 0;
		}
		}
	}

	/**
	 * Column 0 centres the icon, column 4 right-aligns it, and any other column draws at x 0. For
	 * a 128-pixel-wide image and a 32-pixel icon, these give 48, 96 and 0.
	 */
	private static int alignHorizontal(final int column, final int containerWidth, final int iconWidth) {
		switch (column) {
		case 0: {
			return containerWidth / 2 - iconWidth / 2;
		}
		case 4: {
			return containerWidth - iconWidth;
		}
		default: {
			return 0;
		}
		}
	}

	private Image createImage(final List options, final double factor) {
		final Dimension iconSize = findIconSize(options);
		if (iconSize == null) {
			return null;
		}
		// With 16-pixel icons and a factor of 2, the image is 64 pixels high and 128 wide; the
		// width is truncated to an int. Type 6 is BufferedImage.TYPE_4BYTE_ABGR, whose alpha
		// channel leaves undrawn areas transparent.
		final int height = iconSize.height * 4;
		final BufferedImage image = new BufferedImage((int) (height * factor), height, 6);
		final Iterator iterator = options.iterator();
		while (iterator.hasNext()) {
			drawOption(image, (StepOption) iterator.next());
		}
		return image;
	}

	/**
	 * Returns null when no icon loads. The width is recorded, but createImage uses only the
	 * height. The warning is printed once for every later icon whose height differs from the
	 * first.
	 */
	private Dimension findIconSize(final List options) {
		Dimension size = null;
		for (final StepOption option : (List<StepOption>) options) {
			final ImageIcon icon = loadIcon(option);
			if (icon == null) {
				continue;
			}
			if (size == null) {
				size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
			} else {
				if (icon.getIconHeight() == size.height) {
					continue;
				}
				DebugManager.getDefault().printWarning("The step options icons are not the same height. Some icons might look deformed.");
			}
		}
		return size;
	}
}
