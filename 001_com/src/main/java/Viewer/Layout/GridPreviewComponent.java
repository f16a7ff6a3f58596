/*
 * Paints a grid at ten sizes over a dark gray background, stacked vertically with a width X height
 * label above each one. It records the total space used as its preferred and minimum size.
 */
package Viewer.Layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class GridPreviewComponent extends JComponent {

	private Dimension preferredSize = new Dimension();
	private static final int MARGIN_X = 10;
	private static final int MARGIN_Y = 10;
	final Grid grid;

	GridPreviewComponent(Grid grid) {
		this.grid = grid;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Rectangle clipRect = g.getClipBounds();
		g.setColor(Color.DARK_GRAY);
		g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

		g.setColor(Color.LIGHT_GRAY);
		int xPos = MARGIN_X;
		// Text is drawn at its baseline, so the first label starts a double margin down to stay
		// inside the component.
		int yPos = MARGIN_Y * 2;
		double scaleFactor = 1.0;

		int preferredHeight = 0;
		int preferredWidth = 0;
		for (int i = 0; i < 10; i++) {
			// Scale factors 1 through 10 request sizes from 64x48 up to 640x480.
			BufferedImage bufferedImage = GridUtils.render(grid, (int) (64 * scaleFactor), (int) (48 * scaleFactor), Color.BLACK, Color.LIGHT_GRAY);
			scaleFactor += 1;
			g.drawString(bufferedImage.getWidth() + " X " + bufferedImage.getHeight(), xPos, yPos);
			yPos += MARGIN_Y / 2;
			g.drawImage(bufferedImage, xPos, yPos, bufferedImage.getWidth(), bufferedImage.getHeight(), null);
			yPos += bufferedImage.getHeight() + MARGIN_Y * 2;
			preferredWidth = Math.max(preferredWidth, bufferedImage.getWidth() + MARGIN_X * 2);
			preferredHeight += bufferedImage.getHeight() + MARGIN_Y * 2 + (MARGIN_Y / 2);
		}
		// The size is known only after a paint, so before the first paint both size getters return
		// 0x0.
		preferredSize = new Dimension(preferredWidth, preferredHeight + MARGIN_Y * 2);
	}

	@Override
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	@Override
	public Dimension getMinimumSize() {
		return preferredSize;
	}
}
